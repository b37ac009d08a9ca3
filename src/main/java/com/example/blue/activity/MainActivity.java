/*
 * The constructor values that subclasses supply set the model id a frame must carry and the scales
 * that turn raw fields into mV and 0.1 mA. connect builds a BluetoothChatHelper around the shared
 * callback object. When the helper reports a connection, the callback starts a one-second loop on
 * the handler that clears the frame buffer and writes the poll byte. readData gathers the answer
 * into the shared buffer and passes each complete frame to showFrame, which updates the dials and
 * texts and appends a sample to records. The export copies records into parallel arrays for
 * MyExcel and offers the file through a FileProvider URI.
 */
package com.example.blue.activity;

import android.bluetooth.BluetoothDevice;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.example.blue.R;
import com.example.blue.common.MyExcel;
import com.example.blue.ui.SuperCircleView;
import com.example.blue.utils.Word;
import com.vise.basebluetooth.BluetoothChatHelper;
import com.vise.basebluetooth.callback.IChatCallback;
import com.vise.basebluetooth.common.State;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * UM25C USB tester screen; MainActivityUm34c and Um24cActivity reuse it with their own model id
 * and units. The device list opens them with the extra "Device" (a BluetoothDevice); exports go
 * through common/MyExcel and utils/Word.
 * <p>
 * It connects over the serial-port profile (BluetoothChatHelper) when opened and on
 * btn_reconnect, sends 0xF0 every second and reads the meter's 130-byte big-endian answer:
 * 0-1 model id, 2-3 voltage, 4-5 current, 6-9 power (mW), 10-11 temperature (°C), 96-97 D+ and
 * 98-99 D- (10 mV). btn_search exports the readings to &lt;model&gt;.xls.
 */
public class MainActivity extends BaseActivity {
    private static final int FRAME_LENGTH = 130;
    /**
     * Written once per poll tick.
     */
    private static final byte[] POLL = {(byte) 0xF0};

    /**
     * Compared with bytes 0-1 of each frame; frames that differ are ignored.
     */
    private final int modelId;
    private final String modelName;
    /** mV per voltage unit of the frame. */
    private final int voltageScale;
    /** 0.1 mA per current unit of the frame. */
    private final int currentScale;

    private BluetoothDevice device;
    private BluetoothChatHelper mBluetoothChatHelper;
    /**
     * Decides whether btn_reconnect disconnects or connects, and whether a state change counts as
     * a lost link worth a notice.
     */
    private boolean connected = false;
    /**
     * Reused for every frame; frameLength counts the bytes gathered into it so far.
     */
    private final byte[] frame = new byte[FRAME_LENGTH];
    private int frameLength = 0;
    /**
     * One sample per valid frame with nonzero voltage: voltage in mV, current in 0.1 mA, D+ and
     * D- in 10 mV, as common/MyExcel reads them.
     */
    private final List<Word> records = new ArrayList<>();

    private SuperCircleView U_crp;
    private SuperCircleView I_crp;
    private SuperCircleView P_crp;
    private TextView Udis;
    private TextView Idis;
    private TextView Pdis;
    private TextView Usb1dis;
    private TextView Usb2dis;
    private TextView distemper;

    /**
     * Created without a looper argument, so it uses the looper of the thread that builds the
     * activity; the poll loop runs there.
     */
    private final Handler handler = new Handler();
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Rescheduled first, so the poll repeats every 1000 ms until removeCallbacks cancels
            // it.
            handler.postDelayed(this, 1000);
            // Whatever arrived since the last poll and is still short of a frame is dropped.
            frameLength = 0;
            mBluetoothChatHelper.write(POLL);
        }
    };

    private final IChatCallback<byte[]> chatCallback = new IChatCallback<byte[]>() {
        @Override
        public void connectStateChange(State state) {
            // Any state change cancels the loop and only a connection restarts it, so two reported
            // connections never run two loops at once.
            handler.removeCallbacks(runnable);
            if (state == State.STATE_CONNECTED) {
                connected = true;
                Toast.makeText(MainActivity.this, R.string.connectsucceed, Toast.LENGTH_SHORT).show();
                handler.post(runnable);
            } else if (connected) {
                connected = false;
                Toast.makeText(MainActivity.this, R.string.duan_lian, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void writeData(byte[] data, int writeCount) {
        }

        @Override
        public void readData(byte[] data, int readCount) {
            if (data == null) {
                return;
            }
            // Answers may come in several chunks; bytes past one frame are dropped.
            int copyLength = Math.min(data.length, FRAME_LENGTH - frameLength);
            // Example: chunks of 64, 64 and 10 bytes fill 64, then 128, then copy only 2 to reach
            // 130; the other 8 are dropped.
            System.arraycopy(data, 0, frame, frameLength, copyLength);
            frameLength += copyLength;
            if (frameLength == FRAME_LENGTH) {
                // Reset before decoding, so the next chunk starts a new frame.
                frameLength = 0;
                showFrame(frame);
            }
        }

        @Override
        public void setDeviceName(String deviceName) {
        }

        @Override
        public void showMessage(String message, int code) {
            Toast.makeText(MainActivity.this, message, Toast.LENGTH_SHORT).show();
        }
    };

    public MainActivity() {
        // UM25C values: one frame unit is 1 mV of voltage and 0.1 mA of current.
        this(0x09C9, "UM25C", 1, 1);
    }

    /**
     * Subclasses pass their own model id, name and scales here.
     */
    protected MainActivity(int modelId, String modelName, int voltageScale, int currentScale) {
        this.modelId = modelId;
        this.modelName = modelName;
        this.voltageScale = voltageScale;
        this.currentScale = currentScale;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_usb_main);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        // Kept for every reconnect made from btn_reconnect.
        device = getIntent().getParcelableExtra("Device");
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The same name labels the export file.
        toolbar.setSubtitle(modelName);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        U_crp = findViewById(R.id.progV);
        I_crp = findViewById(R.id.progA);
        P_crp = findViewById(R.id.progW);
        Udis = findViewById(R.id.V);
        Idis = findViewById(R.id.A);
        Pdis = findViewById(R.id.W);
        Usb1dis = findViewById(R.id.USB1);
        Usb2dis = findViewById(R.id.USB2);
        distemper = findViewById(R.id.cenView);
        ImageView reconnect = findViewById(R.id.btn_reconnect);
        reconnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (connected) {
                    disconnect();
                } else {
                    connect();
                }
            }
        });
        ImageView search = findViewById(R.id.btn_search);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click passes no view; the export ignores the argument.
                Btn_createExcel(null);
            }
        });
        // A connection is attempted as soon as the screen opens.
        connect();
    }

    private void connect() {
        // Any earlier helper is stopped first, so only one connection reports to the shared
        // callback.
        if (mBluetoothChatHelper != null) {
            mBluetoothChatHelper.stop();
        }
        mBluetoothChatHelper = new BluetoothChatHelper(chatCallback);
        mBluetoothChatHelper.connect(device, false);
    }

    private void disconnect() {
        handler.removeCallbacks(runnable);
        // Cleared before stop, so any state change the stop causes passes the connected check
        // silently and only this notice is shown.
        connected = false;
        mBluetoothChatHelper.stop();
        Toast.makeText(this, R.string.duan_lian, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        // The loop is cancelled before the helper goes away, so no tick writes to a stopped or
        // null helper.
        handler.removeCallbacks(runnable);
        if (mBluetoothChatHelper != null) {
            mBluetoothChatHelper.stop();
            mBluetoothChatHelper = null;
        }
        super.onDestroy();
    }

    /**
     * A frame of another model is ignored.
     */
    private void showFrame(byte[] f) {
        if (u16(f, 0) != modelId) {
            return;
        }
        // Example with scale 1: bytes 2-3 0x13 0x88 give 5000 mV, shown as 5.000V.
        int mV = u16(f, 2) * voltageScale;
        // Bytes 4-5 0x03 0xE8 give 1000 tenths of a mA, shown as 0.1000A.
        int tenthMa = u16(f, 4) * currentScale;
        // Bytes 6-9 form one unsigned 32-bit value, built in a long so that a high word of 0x8000
        // or more stays positive. 00 00 13 88 gives 5000 mW, shown as 5.000W.
        long mW = ((long) u16(f, 6) << 16) | u16(f, 8);
        int temperature = u16(f, 10);
        int dPlus = u16(f, 96);
        int dMinus = u16(f, 98);

        Udis.setText(String.format("%.3f", mV / 1000.0) + "V");
        Idis.setText(String.format("%.4f", tenthMa / 10000.0) + "A");
        Pdis.setText(String.format("%.3f", mW / 1000.0) + "W");
        // The dials take the value in volts, amps and watts and are redrawn right away.
        U_crp.setValue(mV / 1000f);
        U_crp.invalidate();
        I_crp.setValue(tenthMa / 10000f);
        I_crp.invalidate();
        P_crp.setValue(mW / 1000f);
        P_crp.invalidate();
        distemper.setText(temperature + "℃");
        // D+ and D- are in 10 mV units: 60 shows as 0.60V.
        Usb1dis.setText("D+ " + String.format("%.2f", dPlus / 100.0) + "V");
        Usb2dis.setText("D- " + String.format("%.2f", dMinus / 100.0) + "V");

        // MyExcel stops at the first zero voltage, so zero readings are not recorded.
        if (mV != 0) {
            records.add(new Word(String.valueOf(mV), String.valueOf(tenthMa),
                    String.valueOf(dPlus), String.valueOf(dMinus)));
        }
    }

    private static int u16(byte[] f, int offset) {
        // The masks drop Java's sign extension, so 0x13, 0x88 reads 5000 rather than a negative
        // value.
        return (f[offset] & 0xFF) << 8 | (f[offset + 1] & 0xFF);
    }

    /**
     * Each export overwrites &lt;model&gt;.xls in the app's external files directory, then offers
     * it to a viewer.
     */
    public void Btn_createExcel(View view) {
        // One slot more than the records, left at zero voltage: MyExcel writes rows up to it.
        int n = records.size();
        int[] Uarr = new int[n + 1];
        int[] Iarr = new int[n + 1];
        int[] Usb1arr = new int[n + 1];
        int[] Usb2arr = new int[n + 1];
        String[] Timearr = new String[n + 1];
        String[] Datearr = new String[n + 1];
        // Copies the records in order; Timearr and Datearr keep null in the extra slot.
        for (int i = 0; i < n; i++) {
            Word word = records.get(i);
            Uarr[i] = Integer.parseInt(word.getVoltage());
            Iarr[i] = Integer.parseInt(word.getCurrent());
            Usb1arr[i] = Integer.parseInt(word.getDA());
            Usb2arr[i] = Integer.parseInt(word.getDD());
            // Word stamps "<date> <time> ".
            String[] stamp = word.getTime().split(" ");
            // split(" ") drops the trailing empty piece, leaving the date and the time.
            Datearr[i] = stamp[0];
            Timearr[i] = stamp[1];
        }
        // The file is named after the model, so each model keeps one file that every export
        // replaces.
        File file = new File(getExternalFilesDir(null) + "/" + modelName + ".xls");
        try {
            // Any exception while opening, writing or closing shows the storage notice and skips
            // the viewer.
            MyExcel myExcel = new MyExcel(file.getPath());
            myExcel.open();
            myExcel.WriteData(Uarr, Iarr, Timearr, Datearr, Usb1arr, Usb2arr);
            myExcel.close();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), R.string.storage_permissions, Toast.LENGTH_LONG).show();
            return;
        }
        if (file.exists()) {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // A content URI from the FileProvider, together with the read-permission flag, lets
            // the viewer open a file in the app's own storage.
            Uri apkUri = FileProvider.getUriForFile(this, "com.ruideng.control.provider", file);
            intent.setDataAndType(apkUri, "application/vnd.ms-excel");
            try {
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The chooser lets the user pick the spreadsheet viewer each time.
                startActivity(Intent.createChooser(intent, null));
            } catch (ActivityNotFoundException e) {
                // With no viewer installed, the failure is only logged.
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getApplicationContext(), R.string.Storage_error, Toast.LENGTH_SHORT).show();
        }
    }
}
