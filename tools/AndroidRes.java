/*
 * Prepares Android resources for a build with no Android SDK. main unpacks every AAR, rewrites the
 * values XML of the main AARs in place, builds a small framework-extras package, then runs aapt
 * once over the app's res folder and the AAR res folders. The order matters: fixRes must finish
 * before aapt reads those folders, and frameworkExtras must run first because its apk is the first
 * -I include. The static base and target paths are set at the start of main and are read only
 * there. External tools go through capture, which throws on a non-zero exit, so an aapt failure
 * stops the whole step.
 */
import java.io.*;
import java.lang.reflect.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Android resource step for a plain-Maven build (Debian aapt v1, no SDK). Run by exec-maven-plugin in
 * generate-sources, after maven-dependency-plugin copied the AARs to target/aar/{main,all}.
 *   java tools/AndroidRes.java <basedir> <android-all.jar> <framework-res.apk>
 * 1. unpacks each AAR; its classes.jar + libs/*.jar go into target/classes (test-only AARs: target/test-classes)
 * 2. rewrites AAR res that aapt v1 cannot parse (<id>, <macro>, duplicate styleable attrs)
 * 3. builds target/aapt/framework-extras.apk: the public framework resources newer than framework-res.apk
 *    (API 29), with their real ids read from android-all's android.R classes (e.g. android:attr/lStar)
 * 4. (no fixed-id mode: the committed R.java files stay out of the build, aapt v1 cannot keep their attr ids)
 * 5. aapt package: R.java for the app + every AAR package (same ids), resource apk target/aapt/resources.ap_
 * 6. writes com/android/tools/test_config.properties (read by Robolectric) to target/generated-test-resources
 */
public class AndroidRes {
  static Path base, target;

  public static void main(String[] a) throws Exception {
    long t0 = System.currentTimeMillis();
    base = Paths.get(a[0]).toAbsolutePath();
    target = base.resolve("target");
    Path androidAll = Paths.get(a[1]), fwRes = Paths.get(a[2]);
    Path manifest = base.resolve("src/main/AndroidManifest.xml");
    String pkg = attr(read(manifest), "package");
    Path aapt = target.resolve("aapt"), exploded = target.resolve("aar/exploded");
    // Clearing both folders first keeps files from an earlier run out of this one; unzip
    // overwrites files but never removes them.
    deleteTree(aapt); deleteTree(exploded); Files.createDirectories(aapt);

    // 1+2: unpack AARs
    Set<String> mainAars = list(target.resolve("aar/main"));
    Set<String> allAars = list(target.resolve("aar/all"));
    List<Path> resDirs = new ArrayList<>();
    TreeSet<String> libPkgs = new TreeSet<>();
    // Every AAR in aar/all is unpacked, but only those also in aar/main add classes to
    // target/classes, a res folder and a library package. The others only feed
    // target/test-classes. Both sets are TreeSets, so the AARs are handled in name order and the
    // -S order is the same on each run.
    for (String f : allAars) {
      boolean isMain = mainAars.contains(f);
      Path aar = target.resolve("aar/all").resolve(f);
      // For example, foo-1.0.aar is unpacked to aar/exploded/foo-1.0.
      Path dir = exploded.resolve(f.replaceAll("\\.aar$", ""));
      unzip(aar, dir, n -> n.equals("AndroidManifest.xml") || n.startsWith("res/") || n.startsWith("assets/")
          || n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar")));
      Path classesOut = target.resolve(isMain ? "classes" : "test-classes");
      // META-INF entries and module descriptors are dropped because every jar has them and they
      // would clash in one shared classes folder. A class present in two jars keeps the copy from
      // the jar unpacked last.
      for (Path jar : jars(dir)) unzip(jar, classesOut, n -> !n.startsWith("META-INF/") && !n.endsWith("module-info.class"));
      if (!isMain) continue;
      Path m = dir.resolve("AndroidManifest.xml");
      String p = Files.exists(m) ? attr(read(m), "package") : null;
      // The app's own package is left out because aapt already writes R for the manifest package.
      // The TreeSet merges AARs that declare the same package.
      if (p != null && !p.equals(pkg)) libPkgs.add(p);
      if (Files.isDirectory(dir.resolve("res"))) { fixRes(dir.resolve("res")); resDirs.add(dir.resolve("res")); }
    }
    // 3: framework extras
    Path extras = frameworkExtras(androidAll, fwRes, aapt);
    // aapt scans -S folders left to right and keeps the first match, so the app's res, added just
    // below, wins over any AAR resource of the same name. Extras is included before framework-res
    // because of the entry-count rule explained in frameworkExtras.
    List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--non-constant-id",
        "--no-version-vectors", "-M", manifest.toString(), "-I", extras.toString(), "-I", fwRes.toString()));
    Path appRes = base.resolve("src/main/res");
    cmd.addAll(List.of("-S", appRes.toString()));
    for (Path r : resDirs) cmd.addAll(List.of("-S", r.toString()));
    if (Files.isDirectory(base.resolve("src/main/assets"))) cmd.addAll(List.of("-A", base.resolve("src/main/assets").toString()));
    Path gen = target.resolve("generated-sources/r");
    deleteTree(gen); Files.createDirectories(gen);
    cmd.addAll(List.of("-J", gen.toString(), "--extra-packages", String.join(":", libPkgs), "-F", aapt.resolve("resources.ap_").toString()));
    run(cmd);
    // 6: Robolectric build-system properties
    Path props = target.resolve("generated-test-resources/com/android/tools/test_config.properties");
    Files.createDirectories(props.getParent());
    // Both paths are absolute because base was made absolute in main.
    Files.writeString(props, "android_merged_manifest=" + manifest + "\nandroid_resource_apk=" + aapt.resolve("resources.ap_")
        + "\nandroid_custom_package=" + pkg + "\n");
    System.out.printf("[AndroidRes] %d AARs (%d with res), R for %s + %d library packages, %d ms%n",
        allAars.size(), resDirs.size(), pkg, libPkgs.size(), System.currentTimeMillis() - t0);
  }

  // ---- AAR res fixes for aapt v1 ----
  static final Pattern ID = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*(/>|>\\s*</id>)");
  /**
   * The body of each macro is captured across line breaks, together with the whitespace that
   * follows the definition, so removing a definition leaves no blank line behind.
   */
  static final Pattern MACRO = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>\\s*", Pattern.DOTALL);
  static final Pattern STYLEABLE = Pattern.compile("<declare-styleable[^>]*>.*?</declare-styleable>", Pattern.DOTALL);
  /**
   * Matches only self-closing attr tags, so an attr that has enum or flag children is never
   * treated as a duplicate.
   */
  static final Pattern EMPTY_ATTR = Pattern.compile("\\s*<attr\\s[^>]*?\\bname=\"([^\"]+)\"[^>]*/>");
  /**
   * For example, <dimen name="w">50%</dimen> becomes an item with type dimen and format fraction.
   */
  static final Pattern FRACTION_DIMEN = Pattern.compile("<dimen\\s+name=\"([^\"]+)\"\\s*>\\s*(-?[0-9.]+%p?)\\s*</dimen>");
  /**
   * A format given before or after the name is dropped, so <attr name="android:textColor"
   * format="color"/> becomes <attr name="android:textColor"/>.
   */
  static final Pattern ANDROID_ATTR_FORMAT = Pattern.compile("<attr(\\s+)(?:format=\"[^\"]*\"\\s+)?name=\"android:([^\"]+)\"(\\s*)(?:format=\"[^\"]*\"\\s*)?/>");
  static final Pattern AT_ID = Pattern.compile("\"@id/");

  /**
   * Runs two passes. The first pass goes over the values folders only: it rewrites their tags and
   * collects the macros of all of them. The second pass goes over every XML file and substitutes
   * the macros, so a macro defined in any values file resolves everywhere. A file is written back
   * only when its text changed.
   */
  static void fixRes(Path res) throws IOException {
    List<Path> xmls;
    try (Stream<Path> s = Files.walk(res)) { xmls = s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList()); }
    Map<String, String> macros = new HashMap<>();
    for (Path p : xmls) {
      // Checks the name of the containing folder, so values-v21 and values-night count as values
      // folders too.
      if (!p.getParent().getFileName().toString().startsWith("values")) continue;
      String t = read(p), o = t;
      t = ID.matcher(t).replaceAll("<item type=\"id\" name=\"$1\"/>");
      Matcher m = MACRO.matcher(t);
      while (m.find()) macros.put(m.group(1), m.group(2).trim());
      t = MACRO.matcher(t).replaceAll("");
      t = FRACTION_DIMEN.matcher(t).replaceAll("<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
      t = ANDROID_ATTR_FORMAT.matcher(t).replaceAll("<attr$1name=\"android:$2\"$3/>"); // android: attrs can't be redefined
      t = replaceAll(STYLEABLE.matcher(t), AndroidRes::dedupeStyleable);
      if (!t.equals(o)) Files.writeString(p, t);
    }
    for (Path p : xmls) {
      String t = read(p), o = t;
      // In layouts and other non-values files, "@id/x" becomes "@+id/x", so an id used before its
      // declaration is created rather than reported as missing.
      if (!p.getParent().getFileName().toString().startsWith("values")) t = AT_ID.matcher(t).replaceAll("\"@+id/"); // forward refs
      // Runs up to five rounds so that a macro whose body names another macro also resolves. For
      // example, @macro/a gives @macro/b in round one and b's body in round two. An unknown name
      // is put back unchanged.
      for (int i = 0; i < 5 && t.contains("@macro/"); i++)
        t = replaceAll(Pattern.compile("@macro/([A-Za-z0-9_.]+)").matcher(t), mm -> macros.getOrDefault(mm.group(1), mm.group()));
      if (!t.equals(o)) Files.writeString(p, t);
    }
  }

  /**
   * Within one declare-styleable, only the first self-closing attr of each name is kept. Later
   * ones are removed together with their leading whitespace. For example, a second <attr
   * name="color"/> in the same block disappears.
   */
  static String dedupeStyleable(Matcher m) {
    Set<String> seen = new HashSet<>();
    return replaceAll(EMPTY_ATTR.matcher(m.group()), am -> seen.add(am.group(1)) ? am.group() : "");
  }

  static String replaceAll(Matcher m, java.util.function.Function<Matcher, String> f) {
    StringBuilder sb = new StringBuilder();
    while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(f.apply(m)));
    m.appendTail(sb);
    return sb.toString();
  }

  // ---- framework resources newer than framework-res.apk, ids from android-all's android.R ----
  static final Map<String, String> VALUE = Map.of(
      "attr", "<attr name=\"%s\" format=\"reference|string|integer|boolean|color|float|dimension|fraction\"/>",
      "color", "<color name=\"%s\">#00000000</color>", "dimen", "<dimen name=\"%s\">0dp</dimen>",
      "string", "<string name=\"%s\"></string>", "drawable", "<drawable name=\"%s\">#00000000</drawable>",
      "integer", "<integer name=\"%s\">0</integer>", "bool", "<bool name=\"%s\">false</bool>",
      "id", "<item type=\"id\" name=\"%s\"/>");

  /**
   * Lists the names framework-res.apk already has, then reads each android.R$<type> class from
   * android-all. Every int field whose name is missing is written as a placeholder value in
   * values.xml and pinned to its real id in public.xml. The result is packaged into
   * framework-extras.apk.
   */
  static Path frameworkExtras(Path androidAll, Path fwRes, Path aapt) throws Exception {
    Set<String> known = new HashSet<>();
    String dump = capture("aapt", "dump", "resources", fwRes.toString());
    // The middle byte of the id is the type id. For example, "spec resource 0x0102abcd
    // android:id/foo:" records id/foo and maps id to 2.
    Matcher m = Pattern.compile("spec resource 0x[0-9a-f]{4}([0-9a-f]{2})[0-9a-f]{2} android:([a-z]+)/(\\S+):").matcher(dump);
    Map<String, Integer> typeIdOf = new HashMap<>();
    while (m.find()) { known.add(m.group(2) + "/" + m.group(3)); typeIdOf.put(m.group(2), Integer.parseInt(m.group(1), 16)); }
    Map<Integer, Integer> fwCount = new HashMap<>(); // type id -> entryCount in framework-res
    m = Pattern.compile("\\n\\s+type (\\d+) configCount=\\d+ entryCount=(\\d+)").matcher(dump);
    while (m.find()) fwCount.merge(Integer.parseInt(m.group(1)) + 1, Integer.parseInt(m.group(2)), Math::max);
    StringBuilder values = new StringBuilder("<resources>\n"), pub = new StringBuilder("<resources>\n");
    int n = 0;
    // A null parent makes the loader look only in the android-all jar (and the JDK), not on the
    // classpath of this tool.
    try (URLClassLoader cl = new URLClassLoader(new URL[] {androidAll.toUri().toURL()}, null)) {
      for (String type : new TreeSet<>(VALUE.keySet())) {
        Field[] fields = cl.loadClass("android.R$" + type).getFields();
        Map<Integer, Long> typeIds = new HashMap<>(); // staged resources (e.g. attr 0x01b7....) use another type id: skip
        for (Field f : fields) if (f.getType() == int.class) typeIds.merge((f.getInt(null) >> 16) & 0xff, 1L, Long::sum);
        // The type id is the most common middle byte among the fields. For example, if most attr
        // fields are 0x0101xxxx, typeId is 1 and an 0x01b7xxxx field is skipped at the check
        // below. A class with no int fields gives 0.
        int typeId = typeIds.entrySet().stream().max(Map.Entry.comparingByValue()).map(Map.Entry::getKey).orElse(0);
        int maxIndex = -1;
        for (Field f : fields) {
          if (f.getType() != int.class || known.contains(type + "/" + f.getName())) continue;
          if (((f.getInt(null) >> 16) & 0xff) != typeId) continue;
          values.append(String.format(VALUE.get(type), f.getName())).append('\n');
          pub.append(String.format("<public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", type, f.getName(), f.getInt(null)));
          // maxIndex is the largest entry index (the low 16 bits) added for this type. It stays -1
          // when nothing was added.
          maxIndex = Math.max(maxIndex, f.getInt(null) & 0xffff);
          n++;
        }
        // aapt looks bags up with the entry count of the FIRST -I package that has the type: extras goes first and
        // must be at least as long as framework-res's type, so pad it with one dummy entry past the end
        int count = fwCount.getOrDefault(typeId, 0);
        // Example: if framework-res has 1500 entries of the type and the highest added index is
        // 1400, a pad entry at index 1500 makes extras 1501 entries long. If an added index
        // already reaches 1499, no pad is needed.
        if (maxIndex >= 0 && maxIndex < count - 1) {
          values.append(String.format(VALUE.get(type), "zz_aapt_pad")).append('\n');
          pub.append(String.format("<public type=\"%s\" name=\"zz_aapt_pad\" id=\"0x01%02x%04x\"/>%n", type, typeId, count));
        }
      }
    }
    Path dir = aapt.resolve("framework-extras");
    Files.createDirectories(dir.resolve("res/values"));
    Files.writeString(dir.resolve("res/values/values.xml"), values + "</resources>\n");
    Files.writeString(dir.resolve("res/values/public.xml"), pub + "</resources>\n");
    // Package "android", together with -x in the aapt call below, builds the resources as package
    // 0x01, which matches the ids pinned in public.xml.
    Files.writeString(dir.resolve("AndroidManifest.xml"), "<manifest package=\"android\"/>\n");
    Path apk = aapt.resolve("framework-extras.apk");
    run(List.of("aapt", "package", "-f", "-x", "-M", dir.resolve("AndroidManifest.xml").toString(),
        "-S", dir.resolve("res").toString(), "-F", apk.toString()));
    System.out.println("[AndroidRes] framework-extras.apk: " + n + " resources newer than " + fwRes.getFileName());
    return apk;
  }

  // ---- utilities ----
  static String attr(String xml, String name) {
    // Looks only inside the manifest tag and gives null when the attribute is absent.
    Matcher m = Pattern.compile("<manifest[^>]*?\\s" + name + "\\s*=\\s*\"([^\"]+)\"", Pattern.DOTALL).matcher(xml);
    return m.find() ? m.group(1) : null;
  }

  static String read(Path p) throws IOException { return Files.readString(p, StandardCharsets.UTF_8); }

  static Set<String> list(Path dir) throws IOException {
    // A missing folder gives an empty set, so a build with no AARs still runs.
    if (!Files.isDirectory(dir)) return new TreeSet<>();
    try (Stream<Path> s = Files.list(dir)) {
      return s.map(p -> p.getFileName().toString()).filter(n -> n.endsWith(".aar")).collect(Collectors.toCollection(TreeSet::new));
    }
  }

  static List<Path> jars(Path dir) throws IOException {
    List<Path> out = new ArrayList<>();
    // classes.jar comes first, then the libs jars sorted by path, so overwrites in the shared
    // classes folder happen in a fixed order.
    if (Files.exists(dir.resolve("classes.jar"))) out.add(dir.resolve("classes.jar"));
    if (Files.isDirectory(dir.resolve("libs")))
      try (Stream<Path> s = Files.list(dir.resolve("libs"))) { s.filter(p -> p.toString().endsWith(".jar")).sorted().forEach(out::add); }
    return out;
  }

  static void unzip(Path zip, Path to, java.util.function.Predicate<String> keep) throws IOException {
    try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
      for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
        if (e.isDirectory() || !keep.test(e.getName())) continue;
        Path out = to.resolve(e.getName()).normalize();
        // An entry whose normalized path leaves the target folder, such as ../x, stops the unzip
        // with an exception.
        if (!out.startsWith(to)) throw new IOException("bad zip entry " + e.getName());
        Files.createDirectories(out.getParent());
        // Files.copy reads only the current entry from the zip stream, up to the start of the next
        // entry.
        Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  static void deleteTree(Path p) throws IOException {
    if (!Files.exists(p)) return;
    // Reverse order deletes children before their parent folders.
    try (Stream<Path> s = Files.walk(p)) { s.sorted(Comparator.reverseOrder()).forEach(q -> q.toFile().delete()); }
  }

  static String capture(String... cmd) throws Exception {
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    // stderr is merged into stdout, and all output is read before waitFor, so the process cannot
    // block on a full pipe.
    String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    if (p.waitFor() != 0) throw new IllegalStateException(String.join(" ", cmd) + " failed:\n" + out);
    return out;
  }

  static void run(List<String> cmd) throws Exception {
    String out = capture(cmd.toArray(new String[0]));
    // Lines that are blank, contain "warning" or start with "ResourceType W" are dropped. The rest
    // is printed only after aapt has exited.
    for (String l : out.split("\n")) if (!l.isBlank() && !l.contains("warning") && !l.startsWith("ResourceType W")) System.out.println("[aapt] " + l);
  }
}
