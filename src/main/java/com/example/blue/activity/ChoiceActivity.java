/*
 * Builds a device-picker screen where every card in the layout starts a follow-up activity.
 * onCreate does all the work once: it lays the window out edge to edge, wires a back control,
 * builds group, child and image maps for MyExpandableListAdapter, then attaches a click listener
 * to each card. Most card listeners read the device name printed inside the card and pass it as
 * the "selectedDeviceName" extra. Which activity opens depends on the card: DeviceActivity,
 * BleDeviceActivity, AtPeiActivity or EsptouchActivity, and the clock card opens CloDeviceActivity
 * with no extra.
 */
package com.example.blue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.example.blue.R;
import com.example.blue.adapter.MyExpandableListAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Extends BaseActivity, so any shared setup there runs through the super.onCreate call before this
 * screen's own setup.
 */
public class ChoiceActivity extends BaseActivity {
    private View backImg;
    private ListView choiceList;
    private Toolbar toolbar;
    /**
     * Package-private, unlike the other view fields, so other classes in this package can reach
     * it.
     */
    ExpandableListView expandableListView;
    /**
     * Set once in onCreate from the three maps built there; no other method here reads or replaces
     * it.
     */
    MyExpandableListAdapter adapter;
    /**
     * Three cards are held in fields rather than locals; onCreate is still the only place they are
     * assigned or used.
     */
    private CardView rd6018p;
    private CardView rd6012h;
    private CardView deskClock;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_choice);
        // EdgeToEdge lets content draw behind the status and navigation bars, so the root view is
        // padded by the system-bar insets to keep cards out from under them; returning the insets
        // unchanged leaves them available to child views.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        backImg = findViewById(R.id.chooseback);
        // The back image calls onBackPressed, so tapping it behaves the same as the system back
        // action.
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Group order here is the order handed to the adapter, and each label is also a key in
        // childMap below, so a label changed in one place must be changed in the other character
        // for character.
        List<String> groupList = new ArrayList<>();
        groupList.add("USB测试仪");
        groupList.add("DPS(H)数控");
        groupList.add("RK数控");
        groupList.add("RD数控");

        // Arrays.asList gives fixed-size lists, so the adapter cannot add or remove children from
        // them; three groups share the same two child names.
        Map<String, List<String>> childMap = new HashMap<>();
        childMap.put("USB测试仪", Arrays.asList("UM25C", "UM34C"));
        childMap.put("DPS(H)数控", Arrays.asList("Child 1", "Child 2"));
        childMap.put("RK数控", Arrays.asList("Child 1", "Child 2"));
        childMap.put("RD数控", Arrays.asList("Child 1", "Child 2"));

        // Images are keyed by child name, not by group, so every "Child 1" under any group gets
        // the same drawable and every "Child 2" gets the other; a repeated put with an existing
        // key would replace the earlier drawable.
        Map<String,Integer>streamMap=new HashMap<>();
        streamMap.put("UM25C",R.drawable.um25c);
        streamMap.put("UM34C",R.drawable.um34c);
        streamMap.put("Child 2",R.drawable.others);
        streamMap.put("Child 1",R.drawable.rd);

        // 设置适配器



        adapter = new MyExpandableListAdapter(groupList, childMap,streamMap);
        // Each card id must exist in activity_choice; findViewById returns null for an id not in
        // the layout, and the setOnClickListener call further down would then throw.
        CardView um24c =  findViewById(R.id.um24ccard);
        CardView um25c =  findViewById(R.id.um25ccard);
        CardView at25=  findViewById(R.id.at25card);
        CardView rk6006=  findViewById(R.id.rk6006card);
        CardView rk6012=  findViewById(R.id.rk6012card);
        CardView rk6018=  findViewById(R.id.rk6018card);
        CardView rk6006h=  findViewById(R.id.rk6006hcard);
        CardView rk8009=  findViewById(R.id.rk8009card);
        CardView rd6006=  findViewById(R.id.rd6006card);
        CardView rd6012=  findViewById(R.id.rd6012card);
        CardView rd6018=  findViewById(R.id.rd6018card);
        CardView um34c=  findViewById(R.id.um34ccard);
        CardView tc66c=  findViewById(R.id.tc66cCard);
        CardView rd6024=  findViewById(R.id.rd6024card);
        CardView rd6030=  findViewById(R.id.rd6030card);
        CardView rd6006p=  findViewById(R.id.rd6006pcard);
        CardView rd6012p=  findViewById(R.id.rd6012pcard);
        rd6018p=  findViewById(R.id.rd6018pcard);
        rd6012h=  findViewById(R.id.rd6012hcard);
        deskClock=  findViewById(R.id.deskClock);

        // In this handler v is the clicked card, so v.findViewById searches only inside that card;
        // whatever name text it shows, even an empty string, is what DeviceActivity receives under
        // "selectedDeviceName".
        um24c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView nameTextView = v.findViewById(R.id.um24cname);
                String deviceName = nameTextView.getText().toString();
                Intent intent=new Intent(ChoiceActivity.this, DeviceActivity.class);
                intent.putExtra("selectedDeviceName",deviceName);
                startActivity(intent);

            }
        });
        // Same pattern as above: the card's own name TextView supplies the extra, and the target
        // is DeviceActivity.
        um25c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView nameTextView = v.findViewById(R.id.um25cname);
                String deviceName = nameTextView.getText().toString();
                Intent intent=new Intent(ChoiceActivity.this, DeviceActivity.class);
                intent.putExtra("selectedDeviceName",deviceName);
                startActivity(intent);
            }
        });

        // Also routes to DeviceActivity, reading the name from the um34cname view inside the
        // clicked card.
        um34c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView nameTextView = v.findViewById(R.id.um34cname);
                String deviceName = nameTextView.getText().toString();
                Intent intent=new Intent(ChoiceActivity.this, DeviceActivity.class);
                intent.putExtra("selectedDeviceName",deviceName);
                startActivity(intent);
            }
        });
        // This card routes to BleDeviceActivity instead of DeviceActivity, still passing the name
        // under the same extra key.
        tc66c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView nameTextView = v.findViewById(R.id.tc66cName);
                String deviceName = nameTextView.getText().toString();
                Intent intent=new Intent(ChoiceActivity.this, BleDeviceActivity.class);
                intent.putExtra("selectedDeviceName",deviceName);
                startActivity(intent);
            }
        });
        // This card opens AtPeiActivity, again passing the name shown on the card under
        // "selectedDeviceName".
        at25.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView nameTextView = v.findViewById(R.id.at25name);
                String deviceName = nameTextView.getText().toString();
                Intent intent=new Intent(ChoiceActivity.this, AtPeiActivity.class);
                intent.putExtra("selectedDeviceName",deviceName);
                startActivity(intent);

            }
        });
        // The rk cards, from here through rk8009, all open DeviceActivity, and each reads the name
        // view that belongs to its own card.
        rk6006.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView nameTextView = v.findViewById(R.id.rk6006name);
                String deviceName = nameTextView.getText().toString();
                Intent intent=new Intent(ChoiceActivity.this, DeviceActivity.class);
                intent.putExtra("selectedDeviceName",deviceName);
                startActivity(intent);
            }
        });
        rk6012.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView nameTextView = v.findViewById(R.id.rk6012name);
                String deviceName = nameTextView.getText().toString();
                Intent intent=new Intent(ChoiceActivity.this, DeviceActivity.class);
                intent.putExtra("selectedDeviceName",deviceName);
                startActivity(intent);
            }
        });
        rk6018.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView nameTextView = v.findViewById(R.id.rk6018name);
                String deviceName = nameTextView.getText().toString();
                Intent intent=new Intent(ChoiceActivity.this, DeviceActivity.class);
                intent.putExtra("selectedDeviceName",deviceName);
                startActivity(intent);
            }
        });
        // Same DeviceActivity route, with the name taken from rk6006hname inside the clicked card.
        rk6006h.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView nameTextView = v.findViewById(R.id.rk6006hname);
                String deviceName = nameTextView.getText().toString();
                Intent intent=new Intent(ChoiceActivity.this, DeviceActivity.class);
                intent.putExtra("selectedDeviceName",deviceName);
                startActivity(intent);
            }
        });
        rk8009.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView nameTextView = v.findViewById(R.id.rk8009name);
                String deviceName = nameTextView.getText().toString();
                Intent intent=new Intent(ChoiceActivity.this, DeviceActivity.class);
                intent.putExtra("selectedDeviceName",deviceName);
                startActivity(intent);
            }
        });
        // The rd cards, from here through rd6012h, all open EsptouchActivity, so any change to
        // that activity's extra handling affects every one of them.
        rd6006.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView nameTextView = v.findViewById(R.id.rd6006name);
                String deviceName = nameTextView.getText().toString();
                Intent intent=new Intent(ChoiceActivity.this, EsptouchActivity.class);
                intent.putExtra("selectedDeviceName",deviceName);
                startActivity(intent);

            }
        });
        rd6012.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView nameTextView = v.findViewById(R.id.rd6012name);
                String deviceName = nameTextView.getText().toString();
                Intent intent=new Intent(ChoiceActivity.this, EsptouchActivity.class);
                intent.putExtra("selectedDeviceName",deviceName);
                startActivity(intent);
            }
        });
        // Same EsptouchActivity route; the name comes from rd6018name inside the clicked card.
        rd6018.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView nameTextView = v.findViewById(R.id.rd6018name);
                String deviceName = nameTextView.getText().toString();
                Intent intent=new Intent(ChoiceActivity.this, EsptouchActivity.class);
                intent.putExtra("selectedDeviceName",deviceName);
                startActivity(intent);            }
        });
        rd6024.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView nameTextView = v.findViewById(R.id.rd6024name);
                String deviceName = nameTextView.getText().toString();
                Intent intent=new Intent(ChoiceActivity.this, EsptouchActivity.class);
                intent.putExtra("selectedDeviceName",deviceName);
                startActivity(intent);            }
        });
        // Same EsptouchActivity route, reading rd6030name from within the card.
        rd6030.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView nameTextView = v.findViewById(R.id.rd6030name);
                String deviceName = nameTextView.getText().toString();
                Intent intent=new Intent(ChoiceActivity.this, EsptouchActivity.class);
                intent.putExtra("selectedDeviceName",deviceName);
                startActivity(intent);
            }
        });
        // The p-suffixed cards use the same pattern: the name view is looked up inside the clicked
        // card v.
        rd6006p.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView nameTextView = v.findViewById(R.id.rd6006pname);
                String deviceName = nameTextView.getText().toString();
                Intent intent=new Intent(ChoiceActivity.this, EsptouchActivity.class);
                intent.putExtra("selectedDeviceName",deviceName);
                startActivity(intent);            }
        });
        rd6012p.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView nameTextView = v.findViewById(R.id.rd6012pname);
                String deviceName = nameTextView.getText().toString();
                Intent intent=new Intent(ChoiceActivity.this, EsptouchActivity.class);
                intent.putExtra("selectedDeviceName",deviceName);
                startActivity(intent);            }
        });
        // rd6018p is a field assigned earlier in onCreate, so it is non-null here only if
        // rd6018pcard exists in the layout.
        rd6018p.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the handlers above, this lookup searches the activity's whole view tree
                // rather than v, so it returns the first view with this id anywhere in the content
                // view.
                TextView nameTextView = findViewById(R.id.rd6018pname);
                String deviceName = nameTextView.getText().toString();
                Intent intent=new Intent(ChoiceActivity.this, EsptouchActivity.class);
                intent.putExtra("selectedDeviceName",deviceName);
                startActivity(intent);            }
        });
        // rd6012h is also a field assigned above; its listener follows the same whole-tree lookup
        // as the one before it.
        rd6012h.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This lookup also runs against the activity rather than the card, so it finds the
                // first rd6012hname view in the whole layout.
                TextView nameTextView = findViewById(R.id.rd6012hname);
                String deviceName = nameTextView.getText().toString();
                Intent intent=new Intent(ChoiceActivity.this, EsptouchActivity.class);
                intent.putExtra("selectedDeviceName",deviceName);
                startActivity(intent);            }
        });
        // The clock card is the only card whose listener reads no name text; it opens its activity
        // without any extra.
        deskClock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CloDeviceActivity starts with a bare intent, so it gets no "selectedDeviceName"
                // extra from this screen.
                Intent intent=new Intent(ChoiceActivity.this, CloDeviceActivity.class);
                startActivity(intent);
            }
        });
    }
}
