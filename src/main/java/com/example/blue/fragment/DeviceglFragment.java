/*
 * Shows the saved devices of four groups as two-column grids of cards, one TableLayout per group,
 * using rows read from DeviceDatabaseHelper. A group's header and table are hidden when it has no
 * rows. onViewCreated copies each group's rows into parallel lists, inflates one card per row, and
 * then gives every card two handlers. A tap opens that group's activity. The menu button opens a
 * popup to edit notes, delete the device, show info, open an instruction PDF in the browser, or,
 * for two models, change the stored IP. Each handler keeps the card's build-time position and uses
 * it to index its group's lists and loaded rows, so those lists must keep their load order and
 * length. The BLE helpers scan for a MAC address through BleManager and open Tc66cActivity once a
 * connection succeeds.
 */
package com.example.blue.fragment;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.example.blue.R;
import com.example.blue.activity.AtActivity;
import com.example.blue.activity.Bt24Activity;
import com.example.blue.activity.ChoiceActivity;
import com.example.blue.activity.CkActivity;
import com.example.blue.activity.MainActivity;
import com.example.blue.activity.MainActivityUm34c;
import com.example.blue.activity.RDActivity;
import com.example.blue.activity.RKActivity;
import com.example.blue.activity.Tc66cActivity;
import com.example.blue.activity.Um24cActivity;
import com.example.blue.bean.CkDevice;
import com.example.blue.bean.DeviceInfo;
import com.example.blue.bean.RdDevice;
import com.example.blue.bean.RkDevice;
import com.example.blue.database.DeviceDatabaseHelper;
import com.example.blue.ui.AtIpDialog;
import com.example.blue.ui.CustomDelDialog;
import com.example.blue.ui.CustomDialog;
import com.example.blue.ui.CustomSmsDialog;
import com.example.blue.ui.RdInfoDialog;
import com.example.blue.ui.SetNoteDialog;
import com.example.blue.utils.TableLayoutUtils;
import com.rdtc.fastble.BleManager;
import com.rdtc.fastble.callback.BleGattCallback;
import com.rdtc.fastble.callback.BleScanCallback;
import com.rdtc.fastble.data.BleDevice;
import com.rdtc.fastble.exception.BleException;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * State is kept per group in parallel field sets: the unprefixed set for the first group, and sets
 * prefixed rd, rk and ck for the others. Each set has a name list, an address list, a notes list,
 * a card-view list, and for Bluetooth groups a BluetoothDevice list. The same loop fills each set,
 * so index i means the same saved row in every list of that set.
 */
public class DeviceglFragment extends Fragment{
    /**
     * Top add button; its click handler opens ChoiceActivity, the same screen that bigAdd opens.
     */
    private ImageView addDeviceButton;
    /**
     * Large add button for the empty state. It is visible only while all four groups have no rows,
     * and it is hidden otherwise.
     */
    private ImageView bigAdd;
    /**
     * One table per group. Each child is a TableRow holding at most two cards after the grid is
     * built, and the delete handlers pull later cards back to keep that packing.
     */
    private TableLayout usbtableLayout;
    private TableLayout dpstableLayout;
    private TableLayout rdtableLayout;
    private TableLayout rktableLayout;


    private TableLayout cktableLayout;
    /**
     * Group header texts. Each is shown or hidden together with its table, both when the screen is
     * built and after every delete.
     */
    private TextView rkText;

    private TextView rdText;

    private TextView ckText;

    private TextView usbText;
    private TextView  dpsText;
    /**
     * Row being filled while the first grid is built. A new row replaces it at every even card
     * index, so odd-index cards go into the row made just before them.
     */
    private TableRow newRow ;
    public String selectedDeviceAddress;
    private String selectedDeviceName;

    private ImageButton addButton1;

    private ImageButton addButton2;

    private TextView textview2;

    private TextView clockpei;

    private TextView textview4;

    private TextView textView6;
    public DeviceDatabaseHelper dvHelper= new DeviceDatabaseHelper(this.getContext());

    /**
     * Last card inflated for the first group. It stays null when the group has no rows, and that
     * null check skips the handler setup loop for the group.
     */
    View cardView;

    /**
     * Last card inflated for the rd group; it is null when there are no rd rows, which skips the
     * rd handler loop.
     */
    View rdcardView;

    /**
     * Last card inflated for the rk group; it is null when there are no rk rows, which skips the
     * rk handler loop.
     */
    View rkcardView;

    /**
     * Last card inflated for the ck group; it is null when there are no ck rows, which skips the
     * ck handler loop.
     */
    View ckcardView;
    /**
     * Rows being filled while the rd, rk and ck grids are built, each replaced at every even index
     * as newRow is.
     */
    private TableRow newrdRow;

    private TableRow newrkRow;

    private TableRow newckRow;


    /**
     * Model names of the first group in database order. The tap handler uses them to choose the
     * activity to open, the build loop uses them to pick the icon, and the menu uses them to
     * choose the popup layout and build the PDF file name.
     */
    private List<String> itemsList = new ArrayList<>();
    /**
     * Stored address for each first-group row. For AT25 and TC65 this slot is what the tap handler
     * sends as the ipAddress extra and what refreshAtIp overwrites after an IP edit.
     */
    private List<String> addressList = new ArrayList<>();
    /**
     * Notes of each first-group row, used as the card's text when the grid is built.
     */
    private List<String> notesList = new ArrayList<>();

    /**
     * BluetoothDevice for each first-group row, sent as the Device extra by the tap handler. AT25
     * and TC65 rows hold null here so that later rows keep their positions.
     */
    private List<BluetoothDevice> deviceList = new ArrayList<>();


    /**
     * Per-row rd fields. The name picks the icon and is sent as rdname, the notes become card
     * text, and the name together with the three other text fields is passed to RdInfoDialog at
     * the card's position.
     */
    private List<String> rditemsList = new ArrayList<>();
    private List<String> rdaddressList = new ArrayList<>();
    private List<String> rdnotesList = new ArrayList<>();

    private List<String> rdSheAdList = new ArrayList<>();

    private List<String> rdXuLieList = new ArrayList<>();

    private List<String> rdGuJianList = new ArrayList<>();
    private List<BluetoothDevice> rddeviceList = new ArrayList<>();

    /**
     * Per-row rk fields. The names also decide the icon and the submodel extra, and each address
     * is turned into a BluetoothDevice stored at the same index.
     */
    private List<String> rkitemsList = new ArrayList<>();
    private List<String> rkaddressList = new ArrayList<>();
    private List<String> rknotesList = new ArrayList<>();

    private List<BluetoothDevice> rkdeviceList = new ArrayList<>();

    /**
     * Per-row ck fields. The address list gives both the BluetoothDevice and the macaddress extra
     * that CkActivity receives.
     */
    private List<String> ckitemsList = new ArrayList<>();
    private List<String> ckaddressList = new ArrayList<>();
    private List<String> cknotesList = new ArrayList<>();

    private List<BluetoothDevice> ckdeviceList = new ArrayList<>();
    /**
     * Cards of each group in build order. The handler loops read these lists to wire up each card,
     * and a delete removes its card here, so the size afterwards counts the cards still shown. The
     * refresh methods walk these lists to rewrite note texts.
     */
    private List<View> cardViewsList = new ArrayList<>();
    private List<View> rdcardViewsList = new ArrayList<>();
    private List<View> rkcardViewsList = new ArrayList<>();
    private List<View> ckcardViewsList = new ArrayList<>();

    /**
     * Adapter used only to turn stored MAC strings into BluetoothDevice objects. getRemoteDevice
     * throws IllegalArgumentException for a string that is not a valid upper-case MAC address, so
     * stored addresses for the Bluetooth groups must be well formed.
     */
    private final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    /**
     * First-group rows as loaded in onViewCreated. The handlers take database ids from here by
     * captured position, and nothing in this class shrinks the list after a delete.
     */
    private List<DeviceInfo> devices;

    /**
     * rd, rk and ck rows as loaded. Menu and tap handlers read their ids by captured position, and
     * deletes never remove entries here.
     */
    private List<RdDevice> rddevices;
    private List<RkDevice> rkdevices;

    private List<CkDevice> ckdevices;
    private BluetoothDevice mdevice;
    /**
     * Popup content for the first group only. It is reassigned each time a card's menu opens, and
     * its child click handlers are attached right after inflation. The other groups use a local
     * variable instead.
     */
    private View popupView;
    /**
     * Database access for the whole fragment. It is first created in onViewCreated, and each
     * refresh method replaces it with a new instance before reading notes.
     */
    private  DeviceDatabaseHelper deviceHelper;

    /**
     * Fresh reads made by the refresh methods. They are kept in fields, but only the notes taken
     * from them are used.
     */
    private List<DeviceInfo> devices2;

    private List<RdDevice> rddevices2;
    private List<RkDevice> rkdevices2;
    private List<CkDevice> ckdevices2;
    /**
     * Empty-state image shown and hidden together with bigAdd.
     */
    private ImageView sanGeYuan;
    /**
     * Inflates the screen layout with attachToRoot false, because the fragment manager attaches
     * the returned view itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 加载主页的布局文件
        return inflater.inflate(R.layout.fragment_devicegl, container, false);
    }



    /**
     * Builds the screen in a fixed order: read all four groups, set visibility, fill the per-group
     * lists, compute card width, build the four grids, and finally attach handlers. Handlers come
     * last because each loop walks a card-view list that is complete only after its grid is built.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
         // requireContext throws when the fragment is not attached. onViewCreated runs only after
         // attachment, so it succeeds here.
         deviceHelper =new DeviceDatabaseHelper(requireContext());
        // These local lists only decide visibility below. The fields holding the rows are filled
        // by a second query further down, so the two reads should return the same rows.
        List<DeviceInfo> devices = deviceHelper.getDevices();

        List<RdDevice> rdDevices =deviceHelper.getRdDevices();
        List<RkDevice> rkDevices = deviceHelper.getRkDevices();

        List<CkDevice> ckDevices = deviceHelper.getCkDevices();
        Log.d("HomeActivity",
                "ok");

        Log.d("HomeActivity",
                "ok2");

        // Each id must exist in fragment_devicegl; a missing one makes findViewById return null
        // and the first setVisibility call on it throw.
        addDeviceButton = view.findViewById(R.id.add_device_button);
        usbText =view.findViewById(R.id.usbText);
        dpsText =view.findViewById(R.id.dpsText);

        rkText =view.findViewById(R.id.rkText);
        rdText = view.findViewById(R.id.rdText);

        ckText =view.findViewById(R.id.ckText);

        usbtableLayout =view.findViewById(R.id.homeUSBTable);
        dpstableLayout =view.findViewById(R.id.homeDPSTable);
        rktableLayout =view.findViewById(R.id.homeRKTable);
        rdtableLayout =view.findViewById(R.id.homeRDTable);

        cktableLayout =view.findViewById(R.id.homeCKTable);

        bigAdd=view.findViewById(R.id.add_device_button2);
        sanGeYuan =view.findViewById(R.id.sanGeYuan);

        // The dps header and table are hidden unconditionally, and nothing below adds rows to that
        // table.
        dpsText.setVisibility(View.GONE);
        dpstableLayout.setVisibility(View.GONE);


        // Per-group rule, repeated for each group: the header and table are both GONE when the
        // group has no saved rows, and both VISIBLE otherwise. GONE also removes them from layout,
        // so empty groups take no space.
        if(devices.isEmpty()){
            usbText.setVisibility(View.GONE);
            usbtableLayout.setVisibility(View.GONE);
        }else{
            usbText.setVisibility(View.VISIBLE);
            usbtableLayout.setVisibility(View.VISIBLE);

        }

        if(rkDevices.isEmpty()){
            rkText.setVisibility(View.GONE);
            rktableLayout.setVisibility(View.GONE);
        }else{
            rkText.setVisibility(View.VISIBLE);
            rktableLayout.setVisibility(View.VISIBLE);

        }
        if(rdDevices.isEmpty()){
            rdText.setVisibility(View.GONE);
            rdtableLayout.setVisibility(View.GONE);
        }else{
            rdText.setVisibility(View.VISIBLE);
            rdtableLayout.setVisibility(View.VISIBLE);
        }
        if(ckDevices.isEmpty()){
            ckText.setVisibility(View.GONE);
            cktableLayout.setVisibility(View.GONE);
        }else{
            ckText.setVisibility(View.VISIBLE);
            cktableLayout.setVisibility(View.VISIBLE);

        }

        // The empty-state views appear only when every group is empty. For example, with one rk
        // row and nothing else, both stay GONE.
        if(devices.isEmpty()&&rdDevices.isEmpty()&&rkDevices.isEmpty()&&ckDevices.isEmpty()){
            bigAdd.setVisibility(View.VISIBLE);
            sanGeYuan.setVisibility(View.VISIBLE);
        }else {
            bigAdd.setVisibility(View.GONE);
            sanGeYuan.setVisibility(View.GONE);
        }


        // Each pass appends one entry to each of the four first-group lists, so all four end with
        // one entry per row in database order.
        if(deviceHelper!=null) {
            this.devices = deviceHelper.getDevices();
            for (int i = 0; i < this.devices.size(); i++) {
                itemsList.add(this.devices.get(i).getName());
                addressList.add(this.devices.get(i).getAddress());
                notesList.add(this.devices.get(i).getNotes());
                // AT25 和 TC65 没有蓝牙设备，占位保持下标对齐
                if(this.devices.get(i).getName().equals("AT25")||this.devices.get(i).getName().equals("TC65")){
                    deviceList.add(null);
                }else {
                    // getRemoteDevice only builds a device object from the address; it neither
                    // scans nor connects. Connecting is left to the activity that receives it.
                    BluetoothDevice remoteDevice = bluetoothAdapter.getRemoteDevice(this.devices.get(i).getAddress());
                    deviceList.add(remoteDevice);
                }
            }

        }
        // rd rows are not Bluetooth devices here: the address list takes getIpaddress, and no
        // BluetoothDevice is built, so rd cards are opened by database id instead.
        if(deviceHelper!=null) {
            rddevices = deviceHelper.getRdDevices();
            for (int i = 0; i < rddevices.size(); i++) {
                rditemsList.add(rddevices.get(i).getName());
                rdaddressList.add(rddevices.get(i).getIpaddress());
                rdnotesList.add(rddevices.get(i).getNotes());
                rdSheAdList.add(rddevices.get(i).getShead());
                rdXuLieList.add(rddevices.get(i).getXulie());
                rdGuJianList.add(rddevices.get(i).getGujian());
            }

        }


        // Every rk row goes through getRemoteDevice, with no placeholder branch, so each stored rk
        // address must be a valid MAC string.
        if(deviceHelper!=null){
            rkdevices = deviceHelper.getRkDevices();
            for(int i =0;i<rkdevices.size();i++) {
                rkitemsList.add(rkdevices.get(i).getName());
                rkaddressList.add(rkdevices.get(i).getAddress());
                rknotesList.add(rkdevices.get(i).getNotes());
                BluetoothDevice remoteDevice = bluetoothAdapter.getRemoteDevice(rkdevices.get(i).getAddress());

                rkdeviceList.add(remoteDevice);
            }
        }

        // Same fill pattern for ck rows. The address stays in ckaddressList and is also passed
        // later as a plain string next to the BluetoothDevice.
        if(deviceHelper!=null){
            ckdevices = deviceHelper.getCkDevices();
            for(int i =0;i<ckdevices.size();i++) {
                ckitemsList.add(ckdevices.get(i).getName());
                ckaddressList.add(ckdevices.get(i).getAddress());
                cknotesList.add(ckdevices.get(i).getNotes());
                BluetoothDevice remoteDevice = bluetoothAdapter.getRemoteDevice(ckdevices.get(i).getAddress());

                ckdeviceList.add(remoteDevice);
            }
        }

        // Only itemsList is filtered here, and addressList has each null replaced by an empty
        // string. notesList, deviceList and the devices field keep every entry, so position i
        // names the same device in all of them only while nothing is dropped. A null name cannot
        // reach this point, because the equals call in the load loop above would already have
        // thrown. A null address can come only from the two models that skip getRemoteDevice, and
        // it keeps its slot as an empty string. Every card's handlers read all of these lists with
        // the same captured position.
        itemsList = itemsList.stream()
                .filter(o -> Objects.nonNull(o))
                .collect(Collectors.toList());

        addressList = addressList.stream()
                .map(o -> Objects.toString(o, ""))
                .collect(Collectors.toList());

        // The empty-state button opens ChoiceActivity with an explicit intent, the same target as
        // addDeviceButton, so both paths lead to adding a device.
        bigAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(requireContext(),ChoiceActivity.class);
                startActivity(intent);
            }
        });


        // Card width is half the screen width after a 15 dp total margin. For example, with 1080
        // px and density 3.0, the margin is 45 px, which leaves 1035 px, and integer division
        // gives 517 px per card.
        int cardwidth = 0;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // The width measured is the whole display's, not the fragment container's, so any padding
        // in the container is not subtracted here.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenwidth =displayMetrics.widthPixels;
        float density =  displayMetrics.density;


        int marginInDp = 15; //单位dp
        float scaledmargin = marginInDp*density;//像素
        int intscaledmargin = (int)scaledmargin;

        int totalWidthFor2Columns = screenwidth - intscaledmargin;
        cardwidth = totalWidthFor2Columns / 2;
        Log.d("pingmu","onViewCreated: "+screenwidth);
        Log.d("cardwidth","onViewCreated: "+cardwidth);

        newRow = null;
        // With five names, i = 0, 2 and 4 each start a row, giving three rows: two full and a last
        // one holding one card. Row creation uses itemsList's size, while notesList is read at the
        // same index.
        for (int i = 0; i < itemsList.size(); i++) {
            // 每2个项目创建一个新的 TableRow
            if (i % 2 == 0) {
                newRow = new TableRow(requireContext());
                newRow.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
                usbtableLayout.addView(newRow);
            }

            // 加载 XML 布局文件
            cardView = getLayoutInflater().inflate(R.layout.card_item_layout, newRow, false);
            // Inflating with newRow as parent and attachToRoot false lets the row generate
            // TableRow.LayoutParams from the card's XML, which is why this cast works. The null
            // branch only builds params when none were produced.
            TableRow.LayoutParams params = (TableRow.LayoutParams) cardView.getLayoutParams();
            if (params == null) {
                // 如果没有布局参数，创建一个新的参数
                params = new TableRow.LayoutParams(cardwidth, TableRow.LayoutParams.WRAP_CONTENT);
            } else {
                // 修改现有的布局宽度
                params.width = cardwidth;
            }
            cardView.setLayoutParams(params);

            // 设置文本内容
            TextView notesText =cardView.findViewById(R.id.textView7);
            // The card shows the row's notes, not its name. The model is shown only through the
            // icon chosen next.
            notesText.setText(notesList.get(i));

            ImageView homeIcon = cardView.findViewById(R.id.homeIcon);

            // Exact model names pick the icon. TC66C and BT24-M share one drawable, and any other
            // name keeps the icon set in card_item_layout.
            if("UM25C".equals(itemsList.get(i))){
                homeIcon.setImageResource(R.drawable.um25c);
            }else if("UM34C".equals(itemsList.get(i))){
                homeIcon.setImageResource(R.drawable.um34c);
            }else if("UM24C".equals(itemsList.get(i))) {
                homeIcon.setImageResource(R.drawable.um24c);
            }else if("TC66C".equals(itemsList.get(i))||"BT24-M".equals(itemsList.get(i))){
                homeIcon.setImageResource(R.drawable.tc66);
            }else if("AT25".equals(itemsList.get(i))){
                homeIcon.setImageResource(R.drawable.at25);
            }else if("TC65".equals(itemsList.get(i))){
                homeIcon.setImageResource(R.drawable.tc65);

            }

            ImageView infoButton=cardView.findViewById(R.id.cardbtn);

            // Cards are added to cardViewsList in loop order, one per index, so right after the
            // build card k in the list belongs to row k of every first-group list.
            cardViewsList.add(cardView);
            // 将 cardView 移动到 newRow 中
            newRow.addView(cardView);
        }

        newrdRow = null;
        // rd grid, built the same way into rdtableLayout from the rd name and notes lists.
        for (int i = 0; i < rditemsList.size(); i++) {
            // 每2个项目创建一个新的 TableRow
            if (i % 2 == 0) {
                newrdRow = new TableRow(requireContext());
                newrdRow.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
                rdtableLayout.addView(newrdRow);
            }

            // 加载 XML 布局文件
            rdcardView = getLayoutInflater().inflate(R.layout.card_item_layout, newrdRow, false);
            // Same params handling as the first grid: the width is set to the computed half-screen
            // width so two cards fill a row.
            TableRow.LayoutParams params = (TableRow.LayoutParams) rdcardView.getLayoutParams();
            if (params == null) {
                // 如果没有布局参数，创建一个新的参数
                params = new TableRow.LayoutParams(cardwidth, TableRow.LayoutParams.WRAP_CONTENT);
            } else {
                // 修改现有的布局宽度
                params.width = cardwidth;
            }
            rdcardView.setLayoutParams(params);

            // 设置文本内容
            TextView notesText =rdcardView.findViewById(R.id.textView7);
            notesText.setText(rdnotesList.get(i));

            ImageView homeIcon = rdcardView.findViewById(R.id.homeIcon);

            // Any rd name beginning with RD gets the same icon; other names keep the layout's
            // default.
            if(rditemsList.get(i).startsWith("RD")){
                homeIcon.setImageResource(R.drawable.rd6012p);
            }

            ImageView infoButton=rdcardView.findViewById(R.id.cardbtn);

            rdcardViewsList.add(rdcardView);
            // 将 cardView 移动到 newRow 中
            newrdRow.addView(rdcardView);
        }

        newrkRow = null;
        // rk grid, built the same way into rktableLayout.
        for (int i = 0; i < rkitemsList.size(); i++) {
            // 每2个项目创建一个新的 TableRow
            if (i % 2 == 0) {
                newrkRow = new TableRow(requireContext());
                newrkRow.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
                rktableLayout.addView(newrkRow);

            }

            // 加载 XML 布局文件
            rkcardView = getLayoutInflater().inflate(R.layout.card_item_layout, newrkRow, false);
            TableRow.LayoutParams params = (TableRow.LayoutParams) rkcardView.getLayoutParams();
            if (params == null) {
                // 如果没有布局参数，创建一个新的参数
                params = new TableRow.LayoutParams(cardwidth, TableRow.LayoutParams.WRAP_CONTENT);
            } else {
                // 修改现有的布局宽度
                params.width = cardwidth;
            }
            rkcardView.setLayoutParams(params);

            // 设置文本内容
            TextView notesText =rkcardView.findViewById(R.id.textView7);
            notesText.setText(rknotesList.get(i));

            ImageView homeIcon = rkcardView.findViewById(R.id.homeIcon);

            // Five exact rk names each map to their own drawable, and any other name keeps the
            // default icon.
            if("RK6006".equals(rkitemsList.get(i))){
                homeIcon.setImageResource(R.drawable.rk6006);
            }else if("RK6012".equals(rkitemsList.get(i))){
                homeIcon.setImageResource(R.drawable.rk6012);
            }else if("RK6018".equals(rkitemsList.get(i))){
                homeIcon.setImageResource(R.drawable.rk6018);
            }else if("RK6006H".equals(rkitemsList.get(i))){
                homeIcon.setImageResource(R.drawable.rk6006h);
            }else if("RK8009".equals(rkitemsList.get(i))){
                homeIcon.setImageResource(R.drawable.rk8009);
            }

            ImageView infoButton=rkcardView.findViewById(R.id.cardbtn);

            // rk cards are appended in loop order, so card k matches rk row k until a delete
            // removes a card.
            rkcardViewsList.add(rkcardView);
            // 将 cardView 移动到 newRow 中
            newrkRow.addView(rkcardView);
        }

        newckRow = null;
        // ck grid, built the same way into cktableLayout.
        for (int i = 0; i < ckitemsList.size(); i++) {
            // 每2个项目创建一个新的 TableRow
            if (i % 2 == 0) {
                newckRow = new TableRow(requireContext());
                newckRow.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
                cktableLayout.addView(newckRow);

            }

            // 加载 XML 布局文件
            ckcardView = getLayoutInflater().inflate(R.layout.card_item_layout, newckRow, false);
            TableRow.LayoutParams params = (TableRow.LayoutParams) ckcardView.getLayoutParams();
            if (params == null) {
                // 如果没有布局参数，创建一个新的参数
                params = new TableRow.LayoutParams(cardwidth, TableRow.LayoutParams.WRAP_CONTENT);
            } else {
                // 修改现有的布局宽度
                params.width = cardwidth;
            }
            ckcardView.setLayoutParams(params);

            // 设置文本内容
            TextView notesText =ckcardView.findViewById(R.id.textView7);
            notesText.setText(cknotesList.get(i));

            ImageView homeIcon = ckcardView.findViewById(R.id.homeIcon);

            // Only the name CK01 gets a specific icon.
            if("CK01".equals(ckitemsList.get(i))){
                homeIcon.setImageResource(R.drawable.ck01);
            }

            ImageView infoButton=ckcardView.findViewById(R.id.cardbtn);

            // ck cards are appended in loop order, so card k matches ck row k until a delete
            // removes a card.
            ckcardViewsList.add(ckcardView);
            // 将 cardView 移动到 newRow 中
            newckRow.addView(ckcardView);
        }

        // The top add button opens ChoiceActivity with an explicit intent; it is active in every
        // state, not only when the list is empty.
        addDeviceButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(requireContext(),ChoiceActivity.class);
                startActivity(intent);
            }
        });

        if (cardView != null) {
            // Runs once per built card. Each pass gives one card its tap handler and menu handler,
            // and every nested handler keeps the same card and position.
            for (int i = 0; i < cardViewsList.size(); i++) {
                View cardViewzj = cardViewsList.get(i);
                // cardbtnArea is the menu's touch target; a tap elsewhere on the card goes to the
                // card's own click handler.
                View cardbtn = cardViewzj.findViewById(R.id.cardbtnArea);
                Log.d("TAG1", "cardview遍历");
                // An anonymous class can only read effectively final locals, so i is copied. Every
                // handler of this card then indexes the first-group lists and the devices rows
                // with this build-time position.
                int finalI = i;

                // Chooses the screen by exact model name. UM25C, UM34C and UM24C get the
                // BluetoothDevice as Device, TC66C and BT24-M get the address string as address,
                // and AT25 and TC65 get their own name as Device plus the address slot as
                // ipAddress. Any other name does nothing.
                cardViewzj.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String model =itemsList.get(finalI);
                        if ("UM25C".equals(model)) {
                            Intent intent = new Intent(requireContext(), MainActivity.class);
                            // BluetoothDevice is Parcelable, so the Parcelable overload of
                            // putExtra is used and the receiving activity reads it back with that
                            // key.
                            intent.putExtra("Device", deviceList.get(finalI));
                            startActivity(intent);


                        } else if ("UM34C".equals(model)) {
                            Intent intent = new Intent(requireContext(),MainActivityUm34c.class);
                            intent.putExtra("Device",deviceList.get(finalI));
                            startActivity(intent);
                        }else if ("UM24C".equals(model)) {
                            Intent intent = new Intent(requireContext(),Um24cActivity.class);
                            intent.putExtra("Device",deviceList.get(finalI));
                            startActivity(intent);

                        }
                        else if ("TC66C".equals(model)) {
                            // TC66C gets no BluetoothDevice. The raw address string goes instead,
                            // and the receiving activity must resolve it itself.
                            String bb = addressList.get(finalI);
                                Intent intent = new Intent(requireContext(),Tc66cActivity.class);
                                intent.putExtra("address",bb);
                                startActivity(intent);

                        }else if ("BT24-M".equals(model)) {
                            String bb = addressList.get(finalI);
                            Intent intent = new Intent(requireContext(),Bt24Activity.class);
                            intent.putExtra("address",bb);
                            startActivity(intent);


                        }
                        else if ("AT25".equals(model)) {
                            String bb = addressList.get(finalI);
                            Intent intent = new Intent(requireContext(),AtActivity.class);
                            // AT25 and TC65 open the same activity; the Device extra here carries
                            // only the model name so that activity can tell them apart.
                            intent.putExtra("Device","AT25");
                            intent.putExtra("ipAddress",bb);
                            startActivity(intent);

                        }
                        else if ("TC65".equals(model)) {
                            String bb = addressList.get(finalI);
                            Intent intent = new Intent(requireContext(),AtActivity.class);
                            intent.putExtra("Device","TC65");
                            intent.putExtra("ipAddress",bb);
                            startActivity(intent);
                        }
                    }
                });


                // Builds a new popup on each press, anchored below the card's menu area. Its rows
                // then handle notes, delete, info and instructions, plus the IP row for two
                // models.
                cardbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 将dp转换为像素
                        int widthInDp = 214;
                        // Converts dp to pixels with the screen density: at density 2.0, 214 dp is
                        // 428 px and 195 dp is 390 px. The popup itself is sized WRAP_CONTENT.
                        int widthInPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, widthInDp, getResources().getDisplayMetrics());

                        int heightInDp = 195;

                        int heightInPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightInDp, getResources().getDisplayMetrics());


                        // AT25 and TC65 get at_pop_window, the layout whose updateIpLine row gets
                        // a handler further down; every other model gets popup_window.
                        if("AT25".equals(itemsList.get(finalI))||"TC65".equals(itemsList.get(finalI))){
                            popupView = LayoutInflater.from(requireContext()).inflate(R.layout.at_pop_window, null);

                        }else{
                            popupView = LayoutInflater.from(requireContext()).inflate(R.layout.popup_window, null);
                        }

                        // A focusable popup with a background drawable and outside touches enabled
                        // closes when the user touches outside it or presses back.
                        PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                        popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.popwin_bg));
                        popupWindow.setOutsideTouchable(true);
                        // Anchoring to the pressed area places the popup below that card, so the
                        // popup's position follows whichever card's menu was tapped.
                        popupWindow.showAsDropDown(cardbtn);
                        popupWindow.setElevation(80);


                        // Each row handler does its work and then dismisses the popup, so only one
                        // action runs per opening.
                        popupView.findViewById(R.id.notesLine).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The dialog starts from the notes stored in the database, not
                                // from notesList, so it shows the latest saved value even after
                                // earlier edits.
                                String notes = deviceHelper.getNotesById(devices.get(finalI).getId());

                                SetNoteDialog setNoteDialog = new SetNoteDialog(getContext(), notes);
                                setNoteDialog.setOnConfirmClickListener(new SetNoteDialog.OnConfirmClickListener() {
                                    @Override
                                    public void onConfirmClick(String inputText) {
                                        // 在这里使用输入框中的文本

                                        if (deviceHelper != null) {
                                            // Saves by database id, then refreshFragment rewrites
                                            // every card's text from a fresh read, which updates
                                            // the edited card.
                                            deviceHelper.updateNotes(devices.get(finalI).getId(),inputText);
                                            refreshFragment();


                                        }
                                    }
                                });
                                setNoteDialog.show();

                                popupWindow.dismiss();

                            }
                        });


                        // Deleting takes two steps: this row only opens a confirm dialog, and the
                        // removal runs in that dialog's listener.
                        popupView.findViewById(R.id.deleteLine).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                Log.d("tagdelete",devices.get(finalI).getId()+"");
                                // On confirm, the card leaves the grid, later cards move back to
                                // keep two per row, the database row is deleted by id, and every
                                // group's visibility is recomputed from a fresh read.
                                CustomDelDialog customDelDialog = new CustomDelDialog(getContext(), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) { //点击了删除键

                                        if(deviceHelper!=null){
                                            // The card's current parent is used rather than its
                                            // build-time row, because earlier deletes may already
                                            // have moved it up one row.
                                            ViewParent parentView = cardViewzj.getParent();
                                            Log.d("removecardview","到这了");
                                            if (parentView instanceof TableRow) {
                                                TableRow row = (TableRow) parentView;
                                                Log.d("removecardview","on 到这了");

                                                // Example with rows [A,B], [C,D], [E], deleting A:
                                                // row 0 becomes [B]; then C moves up to give [B,C]
                                                // and [D]; then E moves up to give [D,E] and an
                                                // empty third row. Cards stay packed two per row,
                                                // and the empty row remains a child of the table.
                                                int rowIndex = TableLayoutUtils.getRowIndex(usbtableLayout,row);
                                                int nextRowIndex = rowIndex + 1;


                                                // Deleting a card in the last row moves nothing,
                                                // since no later row can supply a card.
                                                if(nextRowIndex < usbtableLayout.getChildCount()){

                                                    TableRow nextRow = (TableRow) usbtableLayout.getChildAt(nextRowIndex);

                                                   // When the helper reports the next row empty, no
                                                   // later row has a card to pull back, so only this
                                                   // card is removed.
                                                   if(TableLayoutUtils.isEmptyRow(nextRow)){
                                                       row.removeView(cardViewzj);
                                                       cardViewsList.remove(cardViewzj);

                                                   }else{

                                                       row.removeView(cardViewzj);
                                                       cardViewsList.remove(cardViewzj);

                                                       // 后面每一行的第一张卡片前移到上一行
                                                       for (int j = rowIndex + 1; j < usbtableLayout.getChildCount(); j++){

                                                           // Rows are walked in order and each one gives its
                                                           // first card to the row above. The previous row was
                                                           // short by exactly one card, so each move refills it
                                                           // to two.
                                                           TableRow row1 = (TableRow) usbtableLayout.getChildAt(j);
                                                           if(!TableLayoutUtils.isEmptyRow(row1)){
                                                               View firstChild = row1.getChildAt(0);
                                                               TableRow row0 = (TableRow) usbtableLayout.getChildAt(j -1);
                                                               row1.removeView(firstChild);
                                                               row0.addView(firstChild);


                                                           }


                                                       }



                                                   }




                                                }else{
                                                    // Last-row case: the card is simply removed, which
                                                    // may leave that row empty.
                                                    row.removeView(cardViewzj);
                                                    cardViewsList.remove(cardViewzj);
                                                    Log.d("removecardview","onClick: 到这了");

                                                }

                                            }

                                            // The id comes from devices, which keeps every loaded
                                            // row, so the captured position still names the right
                                            // row after earlier deletes. The in-memory name,
                                            // address and device lists keep this entry.
                                            deviceHelper.deleteDevice((devices.get(finalI).getId()));
                                            String itemCount =""+itemsList.size();
                                            String addressCount =""+addressList.size();
                                            String deviceCount =""+deviceList.size();
                                            String cardCount =""+cardViewsList.size();

                                            Log.d("TAG2",itemCount);
                                            Log.d("TAG2",addressCount);
                                            Log.d("TAG2",deviceCount);
                                            Log.d("TAG2",cardCount);
                                            // Visibility is recomputed from a fresh read of all
                                            // four groups, using the same rules as when the screen
                                            // was built, so removing a group's last row hides that
                                            // group and may show the empty state.
                                            List<DeviceInfo> deviceInfoList =deviceHelper.getDevices();
                                            List<RkDevice> rkDeviceInfoList =deviceHelper.getRkDevices();
                                            List<RdDevice> rdDeviceInfoList =deviceHelper.getRdDevices();
                                            List<CkDevice> ckDeviceInfoList =deviceHelper.getCkDevices();
                                            if(rdDeviceInfoList.isEmpty()){
                                                rdText.setVisibility(View.GONE);
                                                rdtableLayout.setVisibility(View.GONE);
                                            }else {
                                                rdText.setVisibility(View.VISIBLE);
                                                rdtableLayout.setVisibility(View.VISIBLE);
                                            }
                                            if(rkDeviceInfoList.isEmpty()){
                                                rkText.setVisibility(View.GONE);
                                                rktableLayout.setVisibility(View.GONE);
                                            }else {
                                                rkText.setVisibility(View.VISIBLE);
                                                rktableLayout.setVisibility(View.VISIBLE);
                                            }

                                            if(deviceInfoList.isEmpty()){
                                                usbText.setVisibility(View.GONE);
                                                usbtableLayout.setVisibility(View.GONE);
                                            }else {
                                                usbText.setVisibility(View.VISIBLE);
                                                usbtableLayout.setVisibility(View.VISIBLE);
                                            }
                                            if(ckDeviceInfoList.isEmpty()){
                                                ckText.setVisibility(View.GONE);
                                                cktableLayout.setVisibility(View.GONE);
                                            }else {
                                                ckText.setVisibility(View.VISIBLE);
                                                cktableLayout.setVisibility(View.VISIBLE);
                                            }

                                            // The empty state returns only after the last row of
                                            // every group is gone, for example when the deleted
                                            // card was the only saved device.
                                            if(deviceInfoList.isEmpty()&&rdDeviceInfoList.isEmpty()&&rkDeviceInfoList.isEmpty()&&ckDeviceInfoList.isEmpty()){
                                                bigAdd.setVisibility(View.VISIBLE);
                                                sanGeYuan.setVisibility(View.VISIBLE);
                                            }else {
                                                bigAdd.setVisibility(View.GONE);
                                                sanGeYuan.setVisibility(View.GONE);
                                            }

                                        }
                                    }
                                });
                                customDelDialog.show();
                                popupWindow.dismiss();

                            }
                        });
                        // The info dialog gets this card's stored address and model name from the
                        // in-memory lists at the captured position; for AT25 and TC65 the address
                        // is their IP slot.
                        popupView.findViewById(R.id.infoLine).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The value passed here comes from addressList, which refreshAtIp
                                // updates, so after an IP edit the dialog shows the new IP without
                                // rereading the database.
                                CustomDialog customDialog = new CustomDialog(getContext(),addressList.get(finalI),itemsList.get(finalI));
                                Log.d("aa", addressList.get(finalI));
                                customDialog.show();
                                popupWindow.dismiss();

                            }
                        });

                        popupView.findViewById(R.id.instrLine).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // File name is the model plus .pdf, so UM25C gives UM25C.pdf.
                                // TC66C is the one renamed case and gives TC66.pdf.
                                String pdfFileName = itemsList.get(finalI)+".pdf";
                                if(pdfFileName.equals("TC66C.pdf")){
                                    pdfFileName = "TC66.pdf";
                                }
                                // pdfFileName is reassigned above, so it is not effectively final.
                                // This copy is what the inner listener captures.
                                String finalPdfFileName = pdfFileName;
                                // The confirm dialog's listener opens the document; closing the
                                // dialog without confirming opens nothing.
                                CustomSmsDialog customSmsDialog = new CustomSmsDialog(getContext(), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent browserIntent = new Intent(Intent.ACTION_VIEW);


                                        // Opens the model's PDF under the fixed instruction base
                                        // URL through ACTION_VIEW, which lets any installed app
                                        // that handles the link, usually a browser, show it.
                                        browserIntent.setData(Uri.parse("http://www.vendor.example/inst/" + finalPdfFileName));

                                        // 在用户设备上启动浏览器
                                        startActivity(browserIntent);
                                    }
                                });
                                customSmsDialog.show();
                                popupWindow.dismiss();
                            }
                        });

                        // Only the two models given at_pop_window get this handler, since only
                        // that layout was chosen for them above.
                        if("AT25".equals(itemsList.get(finalI))||"TC65".equals(itemsList.get(finalI))){
                            popupView.findViewById(R.id.updateIpLine).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The dialog starts from the IP currently held in this card's
                                    // address slot.
                                    AtIpDialog atIpDialog = new AtIpDialog(getContext(),addressList.get(finalI));

                                    atIpDialog.setOnConfirmClickListener(new AtIpDialog.OnConfirmClickListener() {
                                        @Override
                                        public void onConfirmClick(String ipText) {

                                            if(deviceHelper!=null){
                                                // The new IP is stored under
                                                // devices.get(finalI).getId(). refreshAtIp then
                                                // puts it in this card's slot of the in-memory
                                                // address list that the card handlers read.
                                                deviceHelper.updateAtIp(devices.get(finalI).getId(),ipText);
                                            }
                                            // Confirming the dialog calls refreshAtIp after the
                                            // database update, so the tap and info handlers read
                                            // the new IP without the screen being rebuilt.
                                            refreshAtIp(finalI, ipText);
                                        }
                                    });
                                    atIpDialog.show();
                                    popupWindow.dismiss();
                                }
                            });
                        }
                    }
                });
            }
        }




        // RD 卡组
        if (rdcardView != null) {
            // rd handlers follow the same pattern as the first group. The differences are that
            // taps go by database id, the info dialog shows rd fields, and there is no IP row.
            for (int i = 0; i < rdcardViewsList.size(); i++) {
                View rdcardViewzj = rdcardViewsList.get(i);
                View rdcardbtn = rdcardViewzj.findViewById(R.id.cardbtnArea);
                Log.d("TAG1", "cardview遍历");
                // Captured position into the rd lists and rddevices, fixed at build time like the
                // first group's.
                int finalI = i;

                // Every rd card opens RDActivity whatever its name, so no model check is needed
                // here.
                rdcardViewzj.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The name goes with the id as rdname, so the activity has both without
                        // another read.
                        String model =rditemsList.get(finalI);
                        Intent intent = new Intent(requireContext(), RDActivity.class);
                        // rdid is the card's database id from rddevices, which is never shrunk,
                        // so it stays tied to this card after earlier rd cards are deleted.
                        intent.putExtra("rdid",rddevices.get(finalI).getId());
                        intent.putExtra("rdname",model);
                        startActivity(intent);

                    }
                });


                // Same menu for every rd card, always the popup_window layout, held in a local
                // variable rather than the shared popupView field.
                rdcardbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 将dp转换为像素
                        int widthInDp = 214;
                        int widthInPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, widthInDp, getResources().getDisplayMetrics());

                        int heightInDp = 195;

                        int heightInPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightInDp, getResources().getDisplayMetrics());


                        // A local popupView here shadows the field, so opening an rd menu leaves
                        // the first group's field unchanged.
                        View popupView = LayoutInflater.from(requireContext()).inflate(R.layout.popup_window, null);

                        PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                        popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.popwin_bg));
                        popupWindow.setOutsideTouchable(true);
                        popupWindow.showAsDropDown(rdcardbtn);


                        popupView.findViewById(R.id.notesLine).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Stored rd notes are read by id so the dialog starts from the
                                // saved value; confirming saves and then calls refreshRdFragment
                                // to rewrite the rd card texts.
                                String notes = deviceHelper.getRdNotesById(rddevices.get(finalI).getId());

                                SetNoteDialog setNoteDialog = new SetNoteDialog(getContext(), notes);
                                setNoteDialog.setOnConfirmClickListener(new SetNoteDialog.OnConfirmClickListener() {
                                    @Override
                                    public void onConfirmClick(String inputText) {
                                        // 在这里使用输入框中的文本

                                        if (deviceHelper != null) {
                                            deviceHelper.updateRdNotes(rddevices.get(finalI).getId(),inputText);
                                            refreshRdFragment();


                                        }
                                    }
                                });
                                setNoteDialog.show();

                                popupWindow.dismiss();

                            }
                        });


                        // rd delete uses the same confirm dialog and the same row repacking as the
                        // first group, applied to rdtableLayout and rdcardViewsList.
                        popupView.findViewById(R.id.deleteLine).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CustomDelDialog customDelDialog = new CustomDelDialog(getContext(), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) { //点击了删除键

                                        if(deviceHelper!=null){
                                            // The card's current row is looked up at confirm time,
                                            // because repacking from earlier deletes may have
                                            // moved it.
                                            ViewParent parentView = rdcardViewzj.getParent();
                                            Log.d("removecardview","到这了");
                                            if (parentView instanceof TableRow) {
                                                TableRow row = (TableRow) parentView;
                                                Log.d("removecardview","on 到这了");

                                                // Same example holds: deleting the first of [A,B],
                                                // [C,D], [E] leaves [B,C], [D,E] and an empty row.
                                                int rowIndex = TableLayoutUtils.getRowIndex(rdtableLayout,row);
                                                int nextRowIndex = rowIndex + 1;


                                                if(nextRowIndex < rdtableLayout.getChildCount()){

                                                    TableRow nextRow = (TableRow) rdtableLayout.getChildAt(nextRowIndex);

                                                    if(TableLayoutUtils.isEmptyRow(nextRow)){
                                                        row.removeView(rdcardViewzj);
                                                        rdcardViewsList.remove(rdcardViewzj);

                                                    }else{

                                                        row.removeView(rdcardViewzj);
                                                        rdcardViewsList.remove(rdcardViewzj);

                                                        // 后面每一行的第一张卡片前移到上一行
                                                        for (int j = rowIndex + 1; j < rdtableLayout.getChildCount(); j++){

                                                            TableRow row1 = (TableRow) rdtableLayout.getChildAt(j);
                                                            if(!TableLayoutUtils.isEmptyRow(row1)){
                                                                View firstChild = row1.getChildAt(0);
                                                                TableRow row0 = (TableRow) rdtableLayout.getChildAt(j -1);
                                                                row1.removeView(firstChild);
                                                                row0.addView(firstChild);


                                                            }


                                                        }



                                                    }




                                                }else{
                                                    row.removeView(rdcardViewzj);
                                                    rdcardViewsList.remove(rdcardViewzj);
                                                    Log.d("removecardview","onClick: 到这了");

                                                }

                                            }

                                            // The rd row is removed by the id kept in rddevices.
                                            // The rd text lists keep their entry, so other cards'
                                            // positions stay valid.
                                            deviceHelper.deleteRdDevice((rddevices.get(finalI).getId()));
                                            String itemCount =""+rditemsList.size();
                                            String addressCount =""+rdaddressList.size();
                                            String deviceCount =""+rddeviceList.size();
                                            String cardCount =""+rdcardViewsList.size();

                                            Log.d("rdTAG2",itemCount);
                                            Log.d("rdTAG2",addressCount);
                                            Log.d("rdTAG2",deviceCount);
                                            Log.d("rdTAG2",cardCount);
                                            // After an rd delete, all four groups are reread so
                                            // the rd section hides when it becomes empty and the
                                            // empty state can appear.
                                            List<DeviceInfo> deviceInfoList =deviceHelper.getDevices();
                                            List<RkDevice> rkDeviceInfoList =deviceHelper.getRkDevices();
                                            List<RdDevice> rdDeviceInfoList =deviceHelper.getRdDevices();
                                            List<CkDevice> ckDeviceInfoList =deviceHelper.getCkDevices();
                                            if(rdDeviceInfoList.isEmpty()){
                                                rdText.setVisibility(View.GONE);
                                                rdtableLayout.setVisibility(View.GONE);
                                            }else {
                                                rdText.setVisibility(View.VISIBLE);
                                                rdtableLayout.setVisibility(View.VISIBLE);
                                            }
                                            if(rkDeviceInfoList.isEmpty()){
                                                rkText.setVisibility(View.GONE);
                                                rktableLayout.setVisibility(View.GONE);
                                            }else {
                                                rkText.setVisibility(View.VISIBLE);
                                                rktableLayout.setVisibility(View.VISIBLE);
                                            }

                                            if(deviceInfoList.isEmpty()){
                                                usbText.setVisibility(View.GONE);
                                                usbtableLayout.setVisibility(View.GONE);
                                            }else {
                                                usbText.setVisibility(View.VISIBLE);
                                                usbtableLayout.setVisibility(View.VISIBLE);
                                            }

                                            if(ckDeviceInfoList.isEmpty()){
                                                ckText.setVisibility(View.GONE);
                                                cktableLayout.setVisibility(View.GONE);
                                            }else {
                                                ckText.setVisibility(View.VISIBLE);
                                                cktableLayout.setVisibility(View.VISIBLE);
                                            }

                                            if(deviceInfoList.isEmpty()&&rdDeviceInfoList.isEmpty()&&rkDeviceInfoList.isEmpty()&&ckDeviceInfoList.isEmpty()){
                                                bigAdd.setVisibility(View.VISIBLE);
                                                sanGeYuan.setVisibility(View.VISIBLE);
                                            }else {
                                                bigAdd.setVisibility(View.GONE);
                                                sanGeYuan.setVisibility(View.GONE);
                                            }

                                        }
                                    }
                                });
                                customDelDialog.show();
                                popupWindow.dismiss();

                            }
                        });
                        // The info row shows rd fields from the parallel rd lists at the captured
                        // position, instead of the address used by the other groups' info dialog.
                        popupView.findViewById(R.id.infoLine).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                RdInfoDialog rdInfoDialog = new RdInfoDialog(getContext(),rditemsList.get(finalI),rdSheAdList.get(finalI),rdXuLieList.get(finalI),rdGuJianList.get(finalI));
                                Log.d("aa", rdXuLieList.get(finalI));
                                rdInfoDialog.show();
                                popupWindow.dismiss();
                            }
                        });

                        popupView.findViewById(R.id.instrLine).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // rd file names are the stored name plus .pdf with no renaming,
                                // and pdfFileName is never reassigned, so the inner listener can
                                // capture it directly.
                                String pdfFileName = rditemsList.get(finalI)+".pdf";
                                CustomSmsDialog customSmsDialog = new CustomSmsDialog(getContext(), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent browserIntent = new Intent(Intent.ACTION_VIEW);


                                        // Same fixed base URL as the first group, opened through
                                        // ACTION_VIEW after the user confirms.
                                        browserIntent.setData(Uri.parse("http://www.vendor.example/inst/" + pdfFileName));

                                        // 在用户设备上启动浏览器
                                        startActivity(browserIntent);
                                    }
                                });
                                customSmsDialog.show();
                                popupWindow.dismiss();
                            }
                        });
                    }
                });
            }
        }




        // RK 卡组
        if (rkcardView != null) {
            // rk handlers follow the first group's pattern, but every rk card opens RKActivity.
            for (int i = 0; i < rkcardViewsList.size(); i++) {
                View rkcardViewzj = rkcardViewsList.get(i);
                View rkcardbtn = rkcardViewzj.findViewById(R.id.cardbtnArea);
                Log.d("TAG1", "cardview遍历");
                int finalI = i;

                rkcardViewzj.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The name read here decides the submodel extra below.
                        String model =rkitemsList.get(finalI);
                        Intent intent = new Intent(requireContext(), RKActivity.class);
                        // Each rk row has a BluetoothDevice built from its address, so this extra
                        // is never a placeholder null.
                        intent.putExtra("Device",rkdeviceList.get(finalI));
                        // For the five known names the submodel extra equals the name. Any other
                        // name opens RKActivity with no submodel extra.
                        if("RK6006".equals(model)){
                            intent.putExtra("submodel","RK6006");

                        }else if("RK6012".equals(model)){
                            intent.putExtra("submodel","RK6012");

                        }else if("RK6018".equals(model)){
                            intent.putExtra("submodel","RK6018");


                        }else if("RK6006H".equals(model)){
                            intent.putExtra("submodel","RK6006H");

                        }else if("RK8009".equals(model)){
                            intent.putExtra("submodel","RK8009");

                        }
                        startActivity(intent);

                    }
                });


                // Same menu layout as rd: popup_window, anchored below the card's menu area, held
                // in a local variable.
                rkcardbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 将dp转换为像素
                        int widthInDp = 214;
                        int widthInPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, widthInDp, getResources().getDisplayMetrics());

                        int heightInDp = 195;

                        int heightInPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightInDp, getResources().getDisplayMetrics());


                        // Local popupView again, so rk menus never touch the shared field.
                        View popupView = LayoutInflater.from(requireContext()).inflate(R.layout.popup_window, null);

                        PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                        popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.popwin_bg));
                        popupWindow.setOutsideTouchable(true);
                        popupWindow.showAsDropDown(rkcardbtn);


                        popupView.findViewById(R.id.notesLine).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // rk notes are read and saved by the id from rkdevices, and
                                // refreshRkFragment rewrites only the rk cards.
                                String notes = deviceHelper.getRkNotesById(rkdevices.get(finalI).getId());

                                SetNoteDialog setNoteDialog = new SetNoteDialog(getContext(), notes);
                                setNoteDialog.setOnConfirmClickListener(new SetNoteDialog.OnConfirmClickListener() {
                                    @Override
                                    public void onConfirmClick(String inputText) {
                                        // 在这里使用输入框中的文本

                                        if (deviceHelper != null) {
                                            deviceHelper.updateRkNotes(rkdevices.get(finalI).getId(),inputText);
                                            refreshRkFragment();


                                        }
                                    }
                                });
                                setNoteDialog.show();

                                popupWindow.dismiss();

                            }
                        });


                        // rk delete repeats the confirm-then-repack flow on rktableLayout and
                        // rkcardViewsList.
                        popupView.findViewById(R.id.deleteLine).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CustomDelDialog customDelDialog = new CustomDelDialog(getContext(), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) { //点击了删除键

                                        if(deviceHelper!=null){
                                            ViewParent parentView = rkcardViewzj.getParent();
                                            Log.d("removecardview","到这了");
                                            if (parentView instanceof TableRow) {
                                                TableRow row = (TableRow) parentView;
                                                Log.d("removecardview","on 到这了");

                                                // The index of the card's current row in
                                                // rktableLayout decides whether later rows exist to
                                                // pull cards from.
                                                int rowIndex = TableLayoutUtils.getRowIndex(rktableLayout,row);
                                                int nextRowIndex = rowIndex + 1;


                                                if(nextRowIndex < rktableLayout.getChildCount()){

                                                    TableRow nextRow = (TableRow) rktableLayout.getChildAt(nextRowIndex);

                                                    if(TableLayoutUtils.isEmptyRow(nextRow)){
                                                        row.removeView(rkcardViewzj);
                                                        rkcardViewsList.remove(rkcardViewzj);

                                                    }else{

                                                        row.removeView(rkcardViewzj);
                                                        rkcardViewsList.remove(rkcardViewzj);

                                                        // 后面每一行的第一张卡片前移到上一行
                                                        for (int j = rowIndex + 1; j < rktableLayout.getChildCount(); j++){

                                                            TableRow row1 = (TableRow) rktableLayout.getChildAt(j);
                                                            if(!TableLayoutUtils.isEmptyRow(row1)){
                                                                View firstChild = row1.getChildAt(0);
                                                                TableRow row0 = (TableRow) rktableLayout.getChildAt(j -1);
                                                                row1.removeView(firstChild);
                                                                row0.addView(firstChild);


                                                            }


                                                        }



                                                    }




                                                }else{
                                                    row.removeView(rkcardViewzj);
                                                    rkcardViewsList.remove(rkcardViewzj);
                                                    Log.d("removecardview","onClick: 到这了");

                                                }

                                            }

                                            // The rk row is deleted by the id in rkdevices, which
                                            // deletes never shrink, so the captured position stays
                                            // valid for other rk cards.
                                            deviceHelper.deleteRkDevice((rkdevices.get(finalI).getId()));
                                            String itemCount =""+rkitemsList.size();
                                            String addressCount =""+rkaddressList.size();
                                            String deviceCount =""+rkdeviceList.size();
                                            String cardCount =""+rkcardViewsList.size();

                                            Log.d("rkTAG2",itemCount);
                                            Log.d("rkTAG2",addressCount);
                                            Log.d("rkTAG2",deviceCount);
                                            Log.d("rkTAG2",cardCount);
                                            List<DeviceInfo> deviceInfoList =deviceHelper.getDevices();
                                            List<RkDevice> rkDeviceInfoList =deviceHelper.getRkDevices();
                                            List<RdDevice> rdDeviceInfoList =deviceHelper.getRdDevices();
                                            List<CkDevice> ckDeviceInfoList =deviceHelper.getCkDevices();
                                            if(rdDeviceInfoList.isEmpty()){
                                                rdText.setVisibility(View.GONE);
                                                rdtableLayout.setVisibility(View.GONE);
                                            }else {
                                                rdText.setVisibility(View.VISIBLE);
                                                rdtableLayout.setVisibility(View.VISIBLE);
                                            }
                                            if(rkDeviceInfoList.isEmpty()){
                                                rkText.setVisibility(View.GONE);
                                                rktableLayout.setVisibility(View.GONE);
                                            }else {
                                                rkText.setVisibility(View.VISIBLE);
                                                rktableLayout.setVisibility(View.VISIBLE);
                                            }

                                            if(deviceInfoList.isEmpty()){
                                                usbText.setVisibility(View.GONE);
                                                usbtableLayout.setVisibility(View.GONE);
                                            }else {
                                                usbText.setVisibility(View.VISIBLE);
                                                usbtableLayout.setVisibility(View.VISIBLE);
                                            }

                                            if(ckDeviceInfoList.isEmpty()){
                                                ckText.setVisibility(View.GONE);
                                                cktableLayout.setVisibility(View.GONE);
                                            }else {
                                                ckText.setVisibility(View.VISIBLE);
                                                cktableLayout.setVisibility(View.VISIBLE);
                                            }

                                            if(deviceInfoList.isEmpty()&&rdDeviceInfoList.isEmpty()&&rkDeviceInfoList.isEmpty()&&ckDeviceInfoList.isEmpty()){
                                                bigAdd.setVisibility(View.VISIBLE);
                                                sanGeYuan.setVisibility(View.VISIBLE);
                                            }else {
                                                bigAdd.setVisibility(View.GONE);
                                                sanGeYuan.setVisibility(View.GONE);
                                            }

                                        }
                                    }
                                });
                                customDelDialog.show();
                                popupWindow.dismiss();

                            }
                        });
                        // The info dialog gets the rk card's MAC address and name from the rk
                        // lists at the captured position.
                        popupView.findViewById(R.id.infoLine).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CustomDialog customDialog = new CustomDialog(getContext(),rkaddressList.get(finalI),rkitemsList.get(finalI));
                                Log.d("aa", rkaddressList.get(finalI));
                                customDialog.show();
                                popupWindow.dismiss();

                            }
                        });

                        popupView.findViewById(R.id.instrLine).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // rk file name is the name plus .pdf, for example RK6006.pdf,
                                // opened under the same base URL once the user confirms.
                                String pdfFileName = rkitemsList.get(finalI)+".pdf";
                                CustomSmsDialog customSmsDialog = new CustomSmsDialog(getContext(), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent browserIntent = new Intent(Intent.ACTION_VIEW);


                                        browserIntent.setData(Uri.parse("http://www.vendor.example/inst/" + pdfFileName));

                                        // 在用户设备上启动浏览器
                                        startActivity(browserIntent);
                                    }
                                });
                                customSmsDialog.show();
                                popupWindow.dismiss();
                            }
                        });
                    }
                });
            }
        }



        // CK 卡组
        if (ckcardView != null) {
            // ck handlers follow the same pattern; the tap always opens CkActivity.
            for (int i = 0; i < ckcardViewsList.size(); i++) {
                View ckcardViewzj = ckcardViewsList.get(i);
                View ckcardbtn = ckcardViewzj.findViewById(R.id.cardbtnArea);
                Log.d("TAG1", "cardview遍历");
                int finalI = i;

                ckcardViewzj.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // model is read but not sent; only the device and its address go to
                        // CkActivity.
                        String model =ckitemsList.get(finalI);
                        String address = ckaddressList.get(finalI);
                        Intent intent = new Intent(requireContext(), CkActivity.class);
                        // CkActivity gets the same address twice, as a BluetoothDevice and as the
                        // plain macaddress string.
                        intent.putExtra("Device",ckdeviceList.get(finalI));
                        intent.putExtra("macaddress",address);

                        startActivity(intent);

                    }
                });


                // Same menu layout and popup settings as the rd and rk groups.
                ckcardbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 将dp转换为像素
                        int widthInDp = 214;
                        int widthInPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, widthInDp, getResources().getDisplayMetrics());

                        int heightInDp = 195;

                        int heightInPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightInDp, getResources().getDisplayMetrics());


                        View popupView = LayoutInflater.from(requireContext()).inflate(R.layout.popup_window, null);

                        PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                        popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.popwin_bg));
                        popupWindow.setOutsideTouchable(true);
                        popupWindow.showAsDropDown(ckcardbtn);


                        popupView.findViewById(R.id.notesLine).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // ck notes are read and saved by the id from ckdevices, and
                                // refreshCkFragment rewrites only the ck cards.
                                String notes = deviceHelper.getCkNotesById(ckdevices.get(finalI).getId());

                                SetNoteDialog setNoteDialog = new SetNoteDialog(getContext(), notes);
                                setNoteDialog.setOnConfirmClickListener(new SetNoteDialog.OnConfirmClickListener() {
                                    @Override
                                    public void onConfirmClick(String inputText) {
                                        // 在这里使用输入框中的文本

                                        if (deviceHelper != null) {
                                            deviceHelper.updateCkNotes(ckdevices.get(finalI).getId(),inputText);
                                            refreshCkFragment();


                                        }
                                    }
                                });
                                setNoteDialog.show();

                                popupWindow.dismiss();

                            }
                        });


                        // ck delete repeats the confirm-then-repack flow on cktableLayout and
                        // ckcardViewsList, then rereads all groups for visibility.
                        popupView.findViewById(R.id.deleteLine).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CustomDelDialog customDelDialog = new CustomDelDialog(getContext(), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) { //点击了删除键

                                        if(deviceHelper!=null){
                                            ViewParent parentView = ckcardViewzj.getParent();
                                            Log.d("removecardview","到这了");
                                            if (parentView instanceof TableRow) {
                                                TableRow row = (TableRow) parentView;
                                                Log.d("removecardview","on 到这了");

                                                int rowIndex = TableLayoutUtils.getRowIndex(cktableLayout,row);
                                                int nextRowIndex = rowIndex + 1;


                                                if(nextRowIndex < cktableLayout.getChildCount()){

                                                    TableRow nextRow = (TableRow) cktableLayout.getChildAt(nextRowIndex);

                                                    if(TableLayoutUtils.isEmptyRow(nextRow)){
                                                        row.removeView(ckcardViewzj);
                                                        ckcardViewsList.remove(ckcardViewzj);

                                                    }else{

                                                        row.removeView(ckcardViewzj);
                                                        ckcardViewsList.remove(ckcardViewzj);

                                                        // 后面每一行的第一张卡片前移到上一行
                                                        for (int j = rowIndex + 1; j < cktableLayout.getChildCount(); j++){

                                                            TableRow row1 = (TableRow) cktableLayout.getChildAt(j);
                                                            if(!TableLayoutUtils.isEmptyRow(row1)){
                                                                View firstChild = row1.getChildAt(0);
                                                                TableRow row0 = (TableRow) cktableLayout.getChildAt(j -1);
                                                                row1.removeView(firstChild);
                                                                row0.addView(firstChild);


                                                            }


                                                        }



                                                    }




                                                }else{
                                                    row.removeView(ckcardViewzj);
                                                    ckcardViewsList.remove(ckcardViewzj);
                                                    Log.d("removecardview","onClick: 到这了");

                                                }

                                            }

                                            // The ck row is deleted by the id in ckdevices; the ck
                                            // text and device lists keep their entry.
                                            deviceHelper.deleteCkDevice((ckdevices.get(finalI).getId()));
                                            String itemCount =""+ckitemsList.size();
                                            String addressCount =""+ckaddressList.size();
                                            String deviceCount =""+ckdeviceList.size();
                                            String cardCount =""+ckcardViewsList.size();

                                            Log.d("ckTAG2",itemCount);
                                            Log.d("ckTAG2",addressCount);
                                            Log.d("ckTAG2",deviceCount);
                                            Log.d("ckTAG2",cardCount);
                                            List<DeviceInfo> deviceInfoList =deviceHelper.getDevices();
                                            List<RkDevice> rkDeviceInfoList =deviceHelper.getRkDevices();
                                            List<RdDevice> rdDeviceInfoList =deviceHelper.getRdDevices();
                                            List<CkDevice> ckDeviceInfoList =deviceHelper.getCkDevices();
                                            if(rdDeviceInfoList.isEmpty()){
                                                rdText.setVisibility(View.GONE);
                                                rdtableLayout.setVisibility(View.GONE);
                                            }else {
                                                rdText.setVisibility(View.VISIBLE);
                                                rdtableLayout.setVisibility(View.VISIBLE);
                                            }
                                            if(rkDeviceInfoList.isEmpty()){
                                                rkText.setVisibility(View.GONE);
                                                rktableLayout.setVisibility(View.GONE);
                                            }else {
                                                rkText.setVisibility(View.VISIBLE);
                                                rktableLayout.setVisibility(View.VISIBLE);
                                            }

                                            if(deviceInfoList.isEmpty()){
                                                usbText.setVisibility(View.GONE);
                                                usbtableLayout.setVisibility(View.GONE);
                                            }else {
                                                usbText.setVisibility(View.VISIBLE);
                                                usbtableLayout.setVisibility(View.VISIBLE);
                                            }
                                            if(ckDeviceInfoList.isEmpty()){
                                                ckText.setVisibility(View.GONE);
                                                cktableLayout.setVisibility(View.GONE);
                                            }else {
                                                ckText.setVisibility(View.VISIBLE);
                                                cktableLayout.setVisibility(View.VISIBLE);
                                            }

                                            if(deviceInfoList.isEmpty()&&rdDeviceInfoList.isEmpty()&&rkDeviceInfoList.isEmpty()&&ckDeviceInfoList.isEmpty()){
                                                bigAdd.setVisibility(View.VISIBLE);
                                                sanGeYuan.setVisibility(View.VISIBLE);
                                            }else {
                                                bigAdd.setVisibility(View.GONE);
                                                sanGeYuan.setVisibility(View.GONE);
                                            }

                                        }
                                    }
                                });
                                customDelDialog.show();
                                popupWindow.dismiss();

                            }
                        });
                        popupView.findViewById(R.id.infoLine).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The info dialog gets the ck card's address and name from the ck
                                // lists at the captured position.
                                CustomDialog customDialog = new CustomDialog(getContext(),ckaddressList.get(finalI),ckitemsList.get(finalI));
                                Log.d("aa", ckaddressList.get(finalI));
                                customDialog.show();
                                popupWindow.dismiss();

                            }
                        });

                        popupView.findViewById(R.id.instrLine).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // ck file name is the name plus .pdf, so CK01 gives CK01.pdf,
                                // opened after confirmation.
                                String pdfFileName = ckitemsList.get(finalI)+".pdf";
                                CustomSmsDialog customSmsDialog = new CustomSmsDialog(getContext(), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent browserIntent = new Intent(Intent.ACTION_VIEW);


                                        browserIntent.setData(Uri.parse("http://www.vendor.example/inst/" + pdfFileName));

                                        // 在用户设备上启动浏览器
                                        startActivity(browserIntent);
                                    }
                                });
                                customSmsDialog.show();
                                popupWindow.dismiss();
                            }
                        });
                    }
                });
            }
        }


    }

    /**
     * Starts a BleManager scan and hands any device whose MAC matches the given address to
     * connectToDevice. The scan is not stopped on a match; a successful connection stops it.
     */
    private void scanAndConnectDevice(String address) {
        BleScanCallback callback = new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {
                // 扫描开始回调

            }

            // Called for each device the scan reports, and it may be called again before a
            // connection finishes.
            @Override
            public void onScanning(BleDevice bleDevice) {
                // 扫描到设备回调，判断是否符合连接条件
                if (bleDevice.getMac().equalsIgnoreCase(address)) {
                    // 连接到目标设备
                    connectToDevice(bleDevice);
                }
            }

            // When the scan ends with no connected device, the only feedback is a short toast, and
            // no retry is made.
            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
                // 扫描结束回调
                if (BleManager.getInstance().getAllConnectedDevice().isEmpty()) {
                    Toast.makeText(getContext(), "扫描结束", Toast.LENGTH_SHORT).show();
                }

            }
        };
        // scan uses whatever scan rules BleManager was set up with elsewhere; only the MAC check
        // here narrows the results.
        BleManager.getInstance().scan(callback);
    }

    // 连接到设备的方法
    private void connectToDevice(BleDevice bleDevice) {
        // Connection outcomes are only shown as toasts, except success, which also stops scanning
        // and opens the next screen.
        BleGattCallback connectCallback = new BleGattCallback() {
            @Override
            public void onStartConnect() {
                // 开始连接回调
            }

            // A failed connection shows a toast only and does not restart the scan.
            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                // 连接失败回调

                Toast.makeText(getContext(), "连接失败", Toast.LENGTH_SHORT).show();
            }

            // A successful connection stops scanning so onScanning does not start more connection
            // attempts, then opens Tc66cActivity.
            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                // 连接成功回调
                Toast.makeText(getContext(), "连接成功", Toast.LENGTH_SHORT).show();
                BleManager.getInstance().cancelScan();
                // The connected BleDevice itself is passed as the Device extra, unlike the first
                // group's TC66C tap, which sends an address string.
                Intent intent = new Intent(requireContext(), Tc66cActivity.class);
                intent.putExtra("Device",bleDevice);
                startActivity(intent);
                Log.d("TAG","跳转页面");

            }




            // A disconnect only shows a toast; no reconnect is attempted.
            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
                // 连接断开回调

                Toast.makeText(getContext(), "连接断开", Toast.LENGTH_SHORT).show();

            }

        };

        // connect takes the scanned BleDevice, not the address string, so this method must be
        // called with a device a scan has reported.
        BleManager.getInstance().connect(bleDevice, connectCallback);
    }

    private void connectToDevice(String address) {
    }

    /**
     * Notes are reread in getDevices order and note k is written onto card k. This matches as long
     * as the database order equals card order, and a delete removes both the row and the card.
     */
    private void refreshFragment() { // 重新读取备注并刷新卡片文字
       // A new helper replaces the field, so later handlers use this instance.
       deviceHelper = new DeviceDatabaseHelper(getContext());
       List<String> nodeslist = new ArrayList<>();
       devices2 = new ArrayList<>();
        if(deviceHelper!=null) {
            devices2 = deviceHelper.getDevices();
            for (int i = 0; i < devices2.size(); i++) {
                nodeslist.add(devices2.get(i).getNotes());
            }

        }

        // Walks the cards currently shown, not the loaded rows, so cards removed by earlier
        // deletes are skipped.
        for (int i = 0; i < cardViewsList.size(); i++) {
            TextView textView1 = (TextView) cardViewsList.get(i).findViewById(R.id.textView7);
            // Example: with three rows loaded and the second deleted, two cards remain and the
            // fresh read returns two notes, so card 1 gets the third row's note.
            textView1.setText(nodeslist.get(i));

        }
    }


    private void refreshAtIp(int i, String ip){
        // Only the card's own slot changes, so addressList keeps its build-time positions (deleted
        // entries included) and every card's finalI still reaches its own address. Card texts are
        // left alone because they show notes, not addresses.
        addressList.set(i, ip);
    }

    /**
     * Same rewrite for the rd group, using getRdDevices order against rdcardViewsList.
     */
    private void refreshRdFragment() {
        // 重新读取备注并刷新卡片文字
        deviceHelper = new DeviceDatabaseHelper(getContext());
        List<String> nodeslist = new ArrayList<>();
        rddevices2 = new ArrayList<>();
        if(deviceHelper!=null) {
            rddevices2 = deviceHelper.getRdDevices();
            for (int i = 0; i < rddevices2.size(); i++) {
                nodeslist.add(rddevices2.get(i).getNotes());
            }

        }

        // Each remaining rd card k receives note k of the fresh rd read.
        for (int i = 0; i < rdcardViewsList.size(); i++) {
            TextView textView1 = (TextView) rdcardViewsList.get(i).findViewById(R.id.textView7);
            textView1.setText(nodeslist.get(i));

        }
    }

    /**
     * Same rewrite for the rk group, using getRkDevices order against rkcardViewsList.
     */
    private void refreshRkFragment() {
        // 重新读取备注并刷新卡片文字
        deviceHelper = new DeviceDatabaseHelper(getContext());
        List<String> nodeslist = new ArrayList<>();
        rkdevices2 = new ArrayList<>();
        if(deviceHelper!=null) {
            rkdevices2 = deviceHelper.getRkDevices();
            for (int i = 0; i < rkdevices2.size(); i++) {
                nodeslist.add(rkdevices2.get(i).getNotes());
            }

        }

        // Each remaining rk card k receives note k of the fresh rk read.
        for (int i = 0; i < rkcardViewsList.size(); i++) {
            TextView textView1 = (TextView) rkcardViewsList.get(i).findViewById(R.id.textView7);
            textView1.setText(nodeslist.get(i));

        }
    }


    /**
     * Same rewrite for the ck group, using getCkDevices order against ckcardViewsList.
     */
    private void refreshCkFragment() {
        // 重新读取备注并刷新卡片文字
        deviceHelper = new DeviceDatabaseHelper(getContext());
        List<String> nodeslist = new ArrayList<>();
        ckdevices2 = new ArrayList<>();
        if(deviceHelper!=null) {
            ckdevices2 = deviceHelper.getCkDevices();
            for (int i = 0; i < ckdevices2.size(); i++) {
                nodeslist.add(ckdevices2.get(i).getNotes());
            }

        }

        // Each remaining ck card k receives note k of the fresh ck read.
        for (int i = 0; i < ckcardViewsList.size(); i++) {
            TextView textView1 = (TextView) ckcardViewsList.get(i).findViewById(R.id.textView7);
            textView1.setText(nodeslist.get(i));

        }
    }

}
