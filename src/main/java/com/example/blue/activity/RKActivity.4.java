package com.example.blue.activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;
import android.widget.TextView;
import androidx.drawerlayout.widget.DrawerLayout;
import com.example.blue.R;
import com.example.blue.message.Message;
import com.example.blue.message.MessageAdapter;
import com.example.blue.ui.CircleKnobUtils;

import it.beppi.knoblibrary.Knob;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen for the RK models. A rotary knob moves one selected digit of the voltage or current
 * setting. Each setting is shown as four single-digit TextViews, most significant first.
 */
public class RKActivity extends BaseActivity {

    /**
     * Gates voltage edits from the knob. While false, a knob step never changes the voltage digits
     * or knob_flag_V.
     */
    private boolean UsetPerssmion = false;
    /**
     * Gates current edits. A current step also needs submodel to be one of the five model names
     * the listener tests.
     */
    private boolean IsetPerssmion = false;
    /**
     * Digit selector for voltage: 2, 3 and 4 select steps of 100, 10 and 1. The initial 5 matches
     * none, so knob turns leave the voltage unchanged until this is set to one of those.
     */
    private int U_KnobFlag = 5;
    /**
     * Digit selector for current, coded like U_KnobFlag. The initial 5 leaves current unchanged on
     * knob turns.
     */
    private int I_KnobFlag = 5;

    /**
     * Current readout as an integer, e.g. 125 for "0125". It is refreshed after every knob step
     * that reaches a matching model branch.
     */
    private int Knob_flag_I = 0;
    /**
     * Voltage readout as an integer, refreshed after every knob step while UsetPerssmion is set,
     * whether or not a digit moved.
     */
    private int knob_flag_V = 0;
    /**
     * Upper bound for current increases, in the same integer units as the four joined digits, e.g.
     * 600 for "0600". Only increases consult it. It must have at most four digits, or the clamp
     * branch leaves isetlimitBuilder empty.
     */
    private int Iset_limit;
    /**
     * Upper bound for voltage increases, in the joined-digit units, e.g. 1200 for "1200".
     * Decreases ignore it and floor at 0 instead. It must have at most four digits for the padding
     * branches to fill the builder.
     */
    private int Uset_limit;

    /**
     * Knob position from the previous accepted event, starting at 0. The first event's direction
     * is measured from 0.
     */
    private int state_temp;
    /**
     * Direction of the last non-zero move; true selects the increase path. It keeps its value when
     * the measured distance is 0.
     */
    private boolean isShunShi;

    /**
     * Scratch buffers used to left-pad a value to four characters. Each must be empty at the start
     * of a step, since digits are read from index 0 and padding only appends.
     */
    private StringBuilder shortVoltageBuilder;
    private StringBuilder shortCurrentBuilder;
    private StringBuilder usetlimitBuilder;
    private StringBuilder isetlimitBuilder;

    /**
     * mCurrentView_1 to mCurrentView_4 each hold one digit of the current setting, most
     * significant first. mCurrentView_2 is bypassed for RK6012 and RK6018.
     */
    private TextView mCurrentView_1;
    private TextView mCurrentView_2;
    private TextView mCurrentView_3;
    private TextView mCurrentView_4;
    /**
     * mVoltageView_1 to mVoltageView_4 each hold one digit of the voltage setting, most
     * significant first, and are joined to get the integer value.
     */
    private TextView mVoltageView_1;
    private TextView mVoltageView_2;
    private TextView mVoltageView_3;
    private TextView mVoltageView_4;
    /**
     * Holds the second current digit for RK6012 and RK6018, in place of mCurrentView_2.
     */
    private TextView mCurrentPoint;

    private DrawerLayout drawerLayout;

    private List<Message> msgList = new ArrayList<>();
    private MessageAdapter adapter;

    private Knob mKnob1;

    private String slaveAddresstemp;
    /**
     * Slave address as lowercase hex, at least two characters. It is replaced in initWidget from
     * the stored decimal preference.
     */
    private String Address_slave = "01";

    private String submodel;

    /**
     * Defaults to true and is overwritten from the "rkCheckUpdate" preference in initWidget.
     */
    private boolean checkUpdate = true;

    /**
     * Loads stored settings, converts the slave address to hex, and configures the knob. The
     * knob's listener edits the voltage and current digits one step at a time.
     */
    @Override
    protected void initWidget() {

        // Runs first. The digit views the knob listener dereferences are not looked up in this
        // method, so they must be assigned before the first knob event.
        initView();
        drawerLayout = findViewById(R.id.drawer_layout);

        SharedPreferences preferences = getSharedPreferences("setting", MODE_PRIVATE);
        // A missing "rkCheckUpdate" key yields true, matching the field's initial value.
        checkUpdate = preferences.getBoolean("rkCheckUpdate", true);

        // Read from the same "setting" file as checkUpdate. A null result means the key was never
        // written.
        slaveAddresstemp = getSharedPreferences("setting", MODE_PRIVATE).getString("RKslaveAddress", null);

        // A missing address falls back to "01", which the hex conversion below maps back to "01".
        if (slaveAddresstemp == null) {
            slaveAddresstemp = "01";
        }
        // The stored address is read as a decimal string and rewritten in hexadecimal, so "10"
        // becomes "a" and then "0a" after padding, and "16" becomes "10". A stored value that is
        // not a decimal integer makes parseInt throw NumberFormatException here, before the knob
        // is set up.
        Address_slave = Integer.toHexString(Integer.parseInt(slaveAddresstemp));

        // Pads a one-character hex result to two characters, e.g. 1 -> "1" -> "01" and 15 -> "f"
        // -> "0f". Values of 256 and above give three or more hex digits, which pass through
        // unpadded and untrimmed. Integer.toHexString always yields lowercase letters.
        if (Address_slave.length() < 2) {
            Address_slave = new StringBuffer("0").append(Address_slave).toString();
        }

        adapter = new MessageAdapter(msgList);

        mKnob1 = (Knob) findViewById(R.id.knob1);
        // The knob starts disabled. The colours, state count and listener below are set
        // regardless.
        mKnob1.setEnabled(false);
        mKnob1.setBorderColor(Color.parseColor("#282b33"));
        mKnob1.setStateMarkersColor(Color.parseColor("#404040"));
        mKnob1.setCircularIndicatorColor(Color.parseColor("#FFFFFF"));
        // Ten positions, so the state passed to the listener is one of 0 to 9.
        mKnob1.setNumberOfStates(10);
        mKnob1.setKnobDrawableRotates(false);
        mKnob1.setCircularIndicatorRelativePosition(0.58f);
        // Each knob step moves the selected digit of the voltage/current setting up or down
        mKnob1.setOnStateChanged(new Knob.OnStateChanged() {
            // Listener for a knob move. It finds the turn direction and applies one step to each
            // permitted readout, then pushes the result through setVIRealTime.
            @Override
            public void onState(int state) {
                    // A callback that reports the position already recorded is ignored. A repeated
                    // state therefore causes no step, no log line and no setVIRealTime call.
                    if (state_temp != state) {
                        Log.d("RKSeries", "State = " + state);
                        Log.d("RKSeries", "state_temp = " + state_temp);
                        // Only the sign of the distance is used. Positive selects the increase
                        // path and negative the decrease path. Zero leaves isShunShi as it was
                        // after the previous move, so that step repeats the last direction. The
                        // distance must be measured against state_temp before state_temp is
                        // overwritten below.
                        int dir = CircleKnobUtils.calculateDirectionalDistance(state_temp, state);
                        if (dir > 0) {
                            isShunShi = true;
                        } else if (dir < 0) {
                            isShunShi = false;
                        }
                        // Recorded before any digit work, so the next event measures from this
                        // position even if parsing below throws.
                        state_temp = state;
                        // Increase path: each permitted readout goes up by the selected step and
                        // is clamped to its limit.
                        if (isShunShi) {
                            // Voltage and current are handled independently. With both permissions
                            // set, one knob step moves both readouts.
                            if (UsetPerssmion) {
                                // U_KnobFlag picks the digit to move: 2 steps by 100, 3 by 10, 4
                                // by 1. Any other value, including the initial 5, matches no
                                // branch and leaves the digits untouched. knob_flag_V is still
                                // recomputed from the unchanged views.
                                if (U_KnobFlag == 2) {
                                    // The four single-character views are joined and parsed as one
                                    // integer, e.g. "0","1","2","5" -> 125. Each view must hold
                                    // exactly one digit, or parseInt throws or the digits shift
                                    // place value. With flag 2, 125 + 100 = 225 is accepted when
                                    // Uset_limit is at least 225. Carries come from the integer
                                    // add, e.g. 0950 + 100 -> 1050 also changes the first view.
                                    if (Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                            + mVoltageView_3.getText() + mVoltageView_4.getText()) + 100 <= Uset_limit) {
                                        // Left-pads the new value to four characters so each view
                                        // gets exactly one digit, e.g. 225 -> "0225" and 1050 ->
                                        // "1050". The four length tests cover results of one to
                                        // four digits only; a five-digit sum appends nothing. The
                                        // limit check keeps the sum within four digits only while
                                        // Uset_limit is at most 9999.
                                        if (String.valueOf(Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                                + mVoltageView_3.getText() + mVoltageView_4.getText()) + 100).length() == 1) {
                                            shortVoltageBuilder.append("000").append(Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                                    + mVoltageView_3.getText() + mVoltageView_4.getText()) + 100);
                                        } else if (String.valueOf(Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                                + mVoltageView_3.getText() + mVoltageView_4.getText()) + 100).length() == 2) {
                                            shortVoltageBuilder.append("00").append(Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                                    + mVoltageView_3.getText() + mVoltageView_4.getText()) + 100);
                                        } else if (String.valueOf(Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                                + mVoltageView_3.getText() + mVoltageView_4.getText()) + 100).length() == 3) {
                                            shortVoltageBuilder.append("0").append(Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                                    + mVoltageView_3.getText() + mVoltageView_4.getText()) + 100);
                                        } else if (String.valueOf(Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                                + mVoltageView_3.getText() + mVoltageView_4.getText()) + 100).length() == 4) {
                                            shortVoltageBuilder.append(Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                                    + mVoltageView_3.getText() + mVoltageView_4.getText()) + 100);
                                        }
                                        // shortVoltageBuilder must be empty on entry, because the
                                        // digits are read from indexes 0 to 3. The delete after
                                        // the branch keeps it empty for the next step.
                                        mVoltageView_1.setText(String.valueOf(shortVoltageBuilder.charAt(0)));
                                        mVoltageView_2.setText(String.valueOf(shortVoltageBuilder.charAt(1)));
                                        mVoltageView_3.setText(String.valueOf(shortVoltageBuilder.charAt(2)));
                                        mVoltageView_4.setText(String.valueOf(shortVoltageBuilder.charAt(3)));
                                    } else {
                                        // Clamp: when the step would pass Uset_limit, the readout
                                        // is set to the limit itself rather than left as it was.
                                        // For example, 9950 + 100 with a limit of 9999 shows 9999.
                                        // While Uset_limit is 0, every increase shows 0000.
                                        if (String.valueOf(Uset_limit).length() == 1) {
                                            usetlimitBuilder.append("000").append(Uset_limit);
                                        } else if (String.valueOf(Uset_limit).length() == 2) {
                                            usetlimitBuilder.append("00").append(Uset_limit);
                                        } else if (String.valueOf(Uset_limit).length() == 3) {
                                            usetlimitBuilder.append("0").append(Uset_limit);
                                        } else if (String.valueOf(Uset_limit).length() == 4) {
                                            usetlimitBuilder.append(Uset_limit);
                                        }
                                        // usetlimitBuilder is filled fresh on each clamped step
                                        // and cleared after the branch. The same padding can then
                                        // be rebuilt on the next step.
                                        mVoltageView_1.setText(String.valueOf(usetlimitBuilder.charAt(0)));
                                        mVoltageView_2.setText(String.valueOf(usetlimitBuilder.charAt(1)));
                                        mVoltageView_3.setText(String.valueOf(usetlimitBuilder.charAt(2)));
                                        mVoltageView_4.setText(String.valueOf(usetlimitBuilder.charAt(3)));
                                    }
                                } else if (U_KnobFlag == 3) {
                                    // Same add-and-clamp as the hundreds step, with a step of 10.
                                    // For example, 0125 -> 0135; if 135 exceeds Uset_limit, the
                                    // limit is shown instead.
                                    if (Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                            + mVoltageView_3.getText() + mVoltageView_4.getText()) + 10 <= Uset_limit) {
                                        if (String.valueOf(Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                                + mVoltageView_3.getText() + mVoltageView_4.getText()) + 10).length() == 1) {
                                            shortVoltageBuilder.append("000").append(Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                                    + mVoltageView_3.getText() + mVoltageView_4.getText()) + 10);
                                        } else if (String.valueOf(Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                                + mVoltageView_3.getText() + mVoltageView_4.getText()) + 10).length() == 2) {
                                            shortVoltageBuilder.append("00").append(Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                                    + mVoltageView_3.getText() + mVoltageView_4.getText()) + 10);
                                        } else if (String.valueOf(Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                                + mVoltageView_3.getText() + mVoltageView_4.getText()) + 10).length() == 3) {
                                            shortVoltageBuilder.append("0").append(Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                                    + mVoltageView_3.getText() + mVoltageView_4.getText()) + 10);
                                        } else if (String.valueOf(Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                                + mVoltageView_3.getText() + mVoltageView_4.getText()) + 10).length() == 4) {
                                            shortVoltageBuilder.append(Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                                    + mVoltageView_3.getText() + mVoltageView_4.getText()) + 10);
                                        }
                                        mVoltageView_1.setText(String.valueOf(shortVoltageBuilder.charAt(0)));
                                        mVoltageView_2.setText(String.valueOf(shortVoltageBuilder.charAt(1)));
                                        mVoltageView_3.setText(String.valueOf(shortVoltageBuilder.charAt(2)));
                                        mVoltageView_4.setText(String.valueOf(shortVoltageBuilder.charAt(3)));
                                    } else {
                                        // Clamp for the tens step, padded like the others, e.g.
                                        // limit 80 -> "0080".
                                        if (String.valueOf(Uset_limit).length() == 1) {
                                            usetlimitBuilder.append("000").append(Uset_limit);
                                        } else if (String.valueOf(Uset_limit).length() == 2) {
                                            usetlimitBuilder.append("00").append(Uset_limit);
                                        } else if (String.valueOf(Uset_limit).length() == 3) {
                                            usetlimitBuilder.append("0").append(Uset_limit);
                                        } else if (String.valueOf(Uset_limit).length() == 4) {
                                            usetlimitBuilder.append(Uset_limit);
                                        }
                                        mVoltageView_1.setText(String.valueOf(usetlimitBuilder.charAt(0)));
                                        mVoltageView_2.setText(String.valueOf(usetlimitBuilder.charAt(1)));
                                        mVoltageView_3.setText(String.valueOf(usetlimitBuilder.charAt(2)));
                                        mVoltageView_4.setText(String.valueOf(usetlimitBuilder.charAt(3)));
                                    }
                                } else if (U_KnobFlag == 4) {
                                    // Units step, e.g. 0129 -> 0130. The carry into the tens view
                                    // comes from the integer add, not from per-view arithmetic.
                                    if (Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                            + mVoltageView_3.getText() + mVoltageView_4.getText()) + 1 <= Uset_limit) {
                                        if (String.valueOf(Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                                + mVoltageView_3.getText() + mVoltageView_4.getText()) + 1).length() == 1) {
                                            shortVoltageBuilder.append("000").append(Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                                    + mVoltageView_3.getText() + mVoltageView_4.getText()) + 1);
                                        } else if (String.valueOf(Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                                + mVoltageView_3.getText() + mVoltageView_4.getText()) + 1).length() == 2) {
                                            shortVoltageBuilder.append("00").append(Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                                    + mVoltageView_3.getText() + mVoltageView_4.getText()) + 1);
                                        } else if (String.valueOf(Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                                + mVoltageView_3.getText() + mVoltageView_4.getText()) + 1).length() == 3) {
                                            shortVoltageBuilder.append("0").append(Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                                    + mVoltageView_3.getText() + mVoltageView_4.getText()) + 1);
                                        } else if (String.valueOf(Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                                + mVoltageView_3.getText() + mVoltageView_4.getText()) + 1).length() == 4) {
                                            shortVoltageBuilder.append(Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                                    + mVoltageView_3.getText() + mVoltageView_4.getText()) + 1);
                                        }
                                        mVoltageView_1.setText(String.valueOf(shortVoltageBuilder.charAt(0)));
                                        mVoltageView_2.setText(String.valueOf(shortVoltageBuilder.charAt(1)));
                                        mVoltageView_3.setText(String.valueOf(shortVoltageBuilder.charAt(2)));
                                        mVoltageView_4.setText(String.valueOf(shortVoltageBuilder.charAt(3)));
                                    } else {
                                        // Clamp for the units step. Once the readout equals the
                                        // limit, further clockwise steps keep rewriting the same
                                        // limit digits.
                                        if (String.valueOf(Uset_limit).length() == 1) {
                                            usetlimitBuilder.append("000").append(Uset_limit);
                                        } else if (String.valueOf(Uset_limit).length() == 2) {
                                            usetlimitBuilder.append("00").append(Uset_limit);
                                        } else if (String.valueOf(Uset_limit).length() == 3) {
                                            usetlimitBuilder.append("0").append(Uset_limit);
                                        } else if (String.valueOf(Uset_limit).length() == 4) {
                                            usetlimitBuilder.append(Uset_limit);
                                        }
                                        mVoltageView_1.setText(String.valueOf(usetlimitBuilder.charAt(0)));
                                        mVoltageView_2.setText(String.valueOf(usetlimitBuilder.charAt(1)));
                                        mVoltageView_3.setText(String.valueOf(usetlimitBuilder.charAt(2)));
                                        mVoltageView_4.setText(String.valueOf(usetlimitBuilder.charAt(3)));
                                    }
                                }
                                // Both voltage builders are cleared whichever branch ran, so they
                                // are empty for the next event.
                                shortVoltageBuilder.delete(0, shortVoltageBuilder.length());
                                usetlimitBuilder.delete(0, usetlimitBuilder.length());

                                // Caches the shown voltage as an integer after the step, e.g.
                                // views 0,2,2,5 -> 225; leading zeros drop out. It is read back
                                // from the views, so it matches either the stepped or the clamped
                                // value.
                                knob_flag_V = Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                        + mVoltageView_3.getText().toString() + mVoltageView_4.getText().toString());
                            }
                            // Current is handled after voltage in the same event, and only when
                            // IsetPerssmion is set.
                            if (IsetPerssmion) {
                                // The current digit layout depends on submodel: these three models
                                // use mCurrentView_2 as the second digit. submodel must be
                                // non-null whenever IsetPerssmion is set, because equals is called
                                // on it. A submodel matching neither group changes no current
                                // digit and leaves Knob_flag_I as it was.
                                if (submodel.equals("RK6006") || submodel.equals("RK6006H") || submodel.equals("RK8009")) {
                                    // I_KnobFlag uses the same coding as U_KnobFlag: 2, 3 and 4
                                    // step by 100, 10 and 1. Other values leave the current digits
                                    // unchanged but still refresh Knob_flag_I.
                                    if (I_KnobFlag == 2) {
                                        // Current is clamped to Iset_limit in the same way voltage
                                        // is clamped to Uset_limit. For example, 0550 + 100 with a
                                        // limit of 600 shows 0600.
                                        if (Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                                + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) + 100 <= Iset_limit) {
                                            if (String.valueOf(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                                    + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) + 100).length() == 1) {
                                                shortCurrentBuilder.append("000").append(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                                        + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) + 100);
                                            } else if (String.valueOf(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                                    + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) + 100).length() == 2) {
                                                shortCurrentBuilder.append("00").append(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                                        + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) + 100);
                                            } else if (String.valueOf(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                                    + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) + 100).length() == 3) {
                                                shortCurrentBuilder.append("0").append(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                                        + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) + 100);
                                            } else if (String.valueOf(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                                    + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) + 100).length() == 4) {
                                                shortCurrentBuilder.append(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                                        + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) + 100);
                                            }
                                            mCurrentView_1.setText(String.valueOf(shortCurrentBuilder.charAt(0)));
                                            mCurrentView_2.setText(String.valueOf(shortCurrentBuilder.charAt(1)));
                                            mCurrentView_3.setText(String.valueOf(shortCurrentBuilder.charAt(2)));
                                            mCurrentView_4.setText(String.valueOf(shortCurrentBuilder.charAt(3)));
                                        } else {
                                            // Clamp to Iset_limit, padded to four characters, e.g.
                                            // limit 600 -> "0600".
                                            if (String.valueOf(Iset_limit).length() == 1) {
                                                isetlimitBuilder.append("000").append(Iset_limit);
                                            } else if (String.valueOf(Iset_limit).length() == 2) {
                                                isetlimitBuilder.append("00").append(Iset_limit);
                                            } else if (String.valueOf(Iset_limit).length() == 3) {
                                                isetlimitBuilder.append("0").append(Iset_limit);
                                            } else if (String.valueOf(Iset_limit).length() == 4) {
                                                isetlimitBuilder.append(Iset_limit);
                                            }
                                            mCurrentView_1.setText(String.valueOf(isetlimitBuilder.charAt(0)));
                                            mCurrentView_2.setText(String.valueOf(isetlimitBuilder.charAt(1)));
                                            mCurrentView_3.setText(String.valueOf(isetlimitBuilder.charAt(2)));
                                            mCurrentView_4.setText(String.valueOf(isetlimitBuilder.charAt(3)));
                                        }
                                    } else if (I_KnobFlag == 3) {
                                        // Tens step on current, e.g. 0125 -> 0135, clamped to
                                        // Iset_limit.
                                        if (Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                                + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) + 10 <= Iset_limit) {
                                            if (String.valueOf(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                                    + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) + 10).length() == 1) {
                                                shortCurrentBuilder.append("000").append(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                                        + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) + 10);
                                            } else if (String.valueOf(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                                    + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) + 10).length() == 2) {
                                                shortCurrentBuilder.append("00").append(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                                        + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) + 10);
                                            } else if (String.valueOf(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                                    + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) + 10).length() == 3) {
                                                shortCurrentBuilder.append("0").append(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                                        + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) + 10);
                                            } else if (String.valueOf(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                                    + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) + 10).length() == 4) {
                                                shortCurrentBuilder.append(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                                        + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) + 10);
                                            }
                                            mCurrentView_1.setText(String.valueOf(shortCurrentBuilder.charAt(0)));
                                            mCurrentView_2.setText(String.valueOf(shortCurrentBuilder.charAt(1)));
                                            mCurrentView_3.setText(String.valueOf(shortCurrentBuilder.charAt(2)));
                                            mCurrentView_4.setText(String.valueOf(shortCurrentBuilder.charAt(3)));
                                        } else {
                                            if (String.valueOf(Iset_limit).length() == 1) {
                                                isetlimitBuilder.append("000").append(Iset_limit);
                                            } else if (String.valueOf(Iset_limit).length() == 2) {
                                                isetlimitBuilder.append("00").append(Iset_limit);
                                            } else if (String.valueOf(Iset_limit).length() == 3) {
                                                isetlimitBuilder.append("0").append(Iset_limit);
                                            } else if (String.valueOf(Iset_limit).length() == 4) {
                                                isetlimitBuilder.append(Iset_limit);
                                            }
                                            mCurrentView_1.setText(String.valueOf(isetlimitBuilder.charAt(0)));
                                            mCurrentView_2.setText(String.valueOf(isetlimitBuilder.charAt(1)));
                                            mCurrentView_3.setText(String.valueOf(isetlimitBuilder.charAt(2)));
                                            mCurrentView_4.setText(String.valueOf(isetlimitBuilder.charAt(3)));
                                        }
                                    } else if (I_KnobFlag == 4) {
                                        // Units step on current; carries propagate through the
                                        // integer add, e.g. 0199 -> 0200.
                                        if (Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                                + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) + 1 <= Iset_limit) {
                                            if (String.valueOf(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                                    + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) + 1).length() == 1) {
                                                shortCurrentBuilder.append("000").append(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                                        + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) + 1);
                                            } else if (String.valueOf(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                                    + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) + 1).length() == 2) {
                                                shortCurrentBuilder.append("00").append(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                                        + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) + 1);
                                            } else if (String.valueOf(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                                    + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) + 1).length() == 3) {
                                                shortCurrentBuilder.append("0").append(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                                        + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) + 1);
                                            } else if (String.valueOf(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                                    + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) + 1).length() == 4) {
                                                shortCurrentBuilder.append(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                                        + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) + 1);
                                            }
                                            mCurrentView_1.setText(String.valueOf(shortCurrentBuilder.charAt(0)));
                                            mCurrentView_2.setText(String.valueOf(shortCurrentBuilder.charAt(1)));
                                            mCurrentView_3.setText(String.valueOf(shortCurrentBuilder.charAt(2)));
                                            mCurrentView_4.setText(String.valueOf(shortCurrentBuilder.charAt(3)));
                                        } else {
                                            if (String.valueOf(Iset_limit).length() == 1) {
                                                isetlimitBuilder.append("000").append(Iset_limit);
                                            } else if (String.valueOf(Iset_limit).length() == 2) {
                                                isetlimitBuilder.append("00").append(Iset_limit);
                                            } else if (String.valueOf(Iset_limit).length() == 3) {
                                                isetlimitBuilder.append("0").append(Iset_limit);
                                            } else if (String.valueOf(Iset_limit).length() == 4) {
                                                isetlimitBuilder.append(Iset_limit);
                                            }
                                            mCurrentView_1.setText(String.valueOf(isetlimitBuilder.charAt(0)));
                                            mCurrentView_2.setText(String.valueOf(isetlimitBuilder.charAt(1)));
                                            mCurrentView_3.setText(String.valueOf(isetlimitBuilder.charAt(2)));
                                            mCurrentView_4.setText(String.valueOf(isetlimitBuilder.charAt(3)));
                                        }
                                    }
                                    // Both current builders are cleared here. The padding code
                                    // appends rather than replaces, so a leftover character would
                                    // shift every digit on the next step.
                                    shortCurrentBuilder.delete(0, shortCurrentBuilder.length());
                                    isetlimitBuilder.delete(0, isetlimitBuilder.length());
                                    // For this model group Knob_flag_I is rebuilt from
                                    // mCurrentView_2. The other group reads mCurrentPoint instead.
                                    Knob_flag_I = Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                            + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString());
                                } else if (submodel.equals("RK6012") || submodel.equals("RK6018")) {
                                    // For RK6012 and RK6018, mCurrentPoint takes the place of
                                    // mCurrentView_2 as the second digit, both when reading and
                                    // when writing. Its text therefore has to be a single digit,
                                    // or the joined string fails to parse.
                                    if (I_KnobFlag == 2) {
                                        // Example: mCurrentView_1 "1", mCurrentPoint "2", then "3"
                                        // and "4" -> 1234. With flag 2 this becomes 1334 if
                                        // Iset_limit allows, and the "3" is written back into
                                        // mCurrentPoint.
                                        if (Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                                + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) + 100 <= Iset_limit) {
                                            if (String.valueOf(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                                    + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) + 100).length() == 1) {
                                                shortCurrentBuilder.append("000").append(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                                        + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) + 100);
                                            } else if (String.valueOf(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                                    + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) + 100).length() == 2) {
                                                shortCurrentBuilder.append("00").append(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                                        + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) + 100);
                                            } else if (String.valueOf(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                                    + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) + 100).length() == 3) {
                                                shortCurrentBuilder.append("0").append(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                                        + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) + 100);
                                            } else if (String.valueOf(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                                    + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) + 100).length() == 4) {
                                                shortCurrentBuilder.append(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                                        + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) + 100);
                                            }
                                            mCurrentView_1.setText(String.valueOf(shortCurrentBuilder.charAt(0)));
                                            // Index 1 goes to mCurrentPoint, never to
                                            // mCurrentView_2, in this model group.
                                            mCurrentPoint.setText(String.valueOf(shortCurrentBuilder.charAt(1)));
                                            mCurrentView_3.setText(String.valueOf(shortCurrentBuilder.charAt(2)));
                                            mCurrentView_4.setText(String.valueOf(shortCurrentBuilder.charAt(3)));
                                        } else {
                                            if (String.valueOf(Iset_limit).length() == 1) {
                                                isetlimitBuilder.append("000").append(Iset_limit);
                                            } else if (String.valueOf(Iset_limit).length() == 2) {
                                                isetlimitBuilder.append("00").append(Iset_limit);
                                            } else if (String.valueOf(Iset_limit).length() == 3) {
                                                isetlimitBuilder.append("0").append(Iset_limit);
                                            } else if (String.valueOf(Iset_limit).length() == 4) {
                                                isetlimitBuilder.append(Iset_limit);
                                            }
                                            // Clamp writes the limit's second digit into
                                            // mCurrentPoint as well.
                                            mCurrentView_1.setText(String.valueOf(isetlimitBuilder.charAt(0)));
                                            mCurrentPoint.setText(String.valueOf(isetlimitBuilder.charAt(1)));
                                            mCurrentView_3.setText(String.valueOf(isetlimitBuilder.charAt(2)));
                                            mCurrentView_4.setText(String.valueOf(isetlimitBuilder.charAt(3)));
                                        }
                                    } else if (I_KnobFlag == 3) {
                                        if (Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                                + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) + 10 <= Iset_limit) {
                                            if (String.valueOf(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                                    + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) + 10).length() == 1) {
                                                shortCurrentBuilder.append("000").append(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                                        + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) + 10);
                                            } else if (String.valueOf(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                                    + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) + 10).length() == 2) {
                                                shortCurrentBuilder.append("00").append(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                                        + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) + 10);
                                            } else if (String.valueOf(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                                    + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) + 10).length() == 3) {
                                                shortCurrentBuilder.append("0").append(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                                        + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) + 10);
                                            } else if (String.valueOf(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                                    + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) + 10).length() == 4) {
                                                shortCurrentBuilder.append(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                                        + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) + 10);
                                            }
                                            mCurrentView_1.setText(String.valueOf(shortCurrentBuilder.charAt(0)));
                                            mCurrentPoint.setText(String.valueOf(shortCurrentBuilder.charAt(1)));
                                            mCurrentView_3.setText(String.valueOf(shortCurrentBuilder.charAt(2)));
                                            mCurrentView_4.setText(String.valueOf(shortCurrentBuilder.charAt(3)));
                                        } else {
                                            if (String.valueOf(Iset_limit).length() == 1) {
                                                isetlimitBuilder.append("000").append(Iset_limit);
                                            } else if (String.valueOf(Iset_limit).length() == 2) {
                                                isetlimitBuilder.append("00").append(Iset_limit);
                                            } else if (String.valueOf(Iset_limit).length() == 3) {
                                                isetlimitBuilder.append("0").append(Iset_limit);
                                            } else if (String.valueOf(Iset_limit).length() == 4) {
                                                isetlimitBuilder.append(Iset_limit);
                                            }
                                            mCurrentView_1.setText(String.valueOf(isetlimitBuilder.charAt(0)));
                                            mCurrentPoint.setText(String.valueOf(isetlimitBuilder.charAt(1)));
                                            mCurrentView_3.setText(String.valueOf(isetlimitBuilder.charAt(2)));
                                            mCurrentView_4.setText(String.valueOf(isetlimitBuilder.charAt(3)));
                                        }
                                    } else if (I_KnobFlag == 4) {
                                        if (Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                                + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) + 1 <= Iset_limit) {
                                            if (String.valueOf(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                                    + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) + 1).length() == 1) {
                                                shortCurrentBuilder.append("000").append(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                                        + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) + 1);
                                            } else if (String.valueOf(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                                    + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) + 1).length() == 2) {
                                                shortCurrentBuilder.append("00").append(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                                        + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) + 1);
                                            } else if (String.valueOf(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                                    + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) + 1).length() == 3) {
                                                shortCurrentBuilder.append("0").append(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                                        + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) + 1);
                                            } else if (String.valueOf(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                                    + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) + 1).length() == 4) {
                                                shortCurrentBuilder.append(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                                        + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) + 1);
                                            }
                                            mCurrentView_1.setText(String.valueOf(shortCurrentBuilder.charAt(0)));
                                            mCurrentPoint.setText(String.valueOf(shortCurrentBuilder.charAt(1)));
                                            mCurrentView_3.setText(String.valueOf(shortCurrentBuilder.charAt(2)));
                                            mCurrentView_4.setText(String.valueOf(shortCurrentBuilder.charAt(3)));
                                        } else {
                                            if (String.valueOf(Iset_limit).length() == 1) {
                                                isetlimitBuilder.append("000").append(Iset_limit);
                                            } else if (String.valueOf(Iset_limit).length() == 2) {
                                                isetlimitBuilder.append("00").append(Iset_limit);
                                            } else if (String.valueOf(Iset_limit).length() == 3) {
                                                isetlimitBuilder.append("0").append(Iset_limit);
                                            } else if (String.valueOf(Iset_limit).length() == 4) {
                                                isetlimitBuilder.append(Iset_limit);
                                            }
                                            mCurrentView_1.setText(String.valueOf(isetlimitBuilder.charAt(0)));
                                            mCurrentPoint.setText(String.valueOf(isetlimitBuilder.charAt(1)));
                                            mCurrentView_3.setText(String.valueOf(isetlimitBuilder.charAt(2)));
                                            mCurrentView_4.setText(String.valueOf(isetlimitBuilder.charAt(3)));
                                        }
                                    }
                                    // Clearing both current builders keeps them empty for the next
                                    // event.
                                    shortCurrentBuilder.delete(0, shortCurrentBuilder.length());
                                    isetlimitBuilder.delete(0, isetlimitBuilder.length());
                                    // The cached current for this group is read through
                                    // mCurrentPoint, matching what was just written.
                                    Knob_flag_I = Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                            + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString());
                                }
                            }
                        } else {
                            // Decrease path: each permitted readout goes down by the selected step
                            // and stops at zero. No other lower bound applies.
                            if (UsetPerssmion) {
                                if (U_KnobFlag == 2) {
                                    // A subtraction that would go negative sets all four views to
                                    // 0 rather than leaving them unchanged. For example, 0045 with
                                    // a step of 100 shows 0000, not 0045. An exact result of 0
                                    // takes the normal path and pads to 0000.
                                    if (Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                            + mVoltageView_3.getText() + mVoltageView_4.getText()) - 100 >= 0) {
                                        // Padding mirrors the increase path, e.g. 225 - 100 = 125
                                        // -> "0125". The result never exceeds the current value,
                                        // so it fits four digits whenever the current value does.
                                        if (String.valueOf(Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                                + mVoltageView_3.getText() + mVoltageView_4.getText()) - 100).length() == 1) {
                                            shortVoltageBuilder.append("000").append(Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                                    + mVoltageView_3.getText() + mVoltageView_4.getText()) - 100);
                                        } else if (String.valueOf(Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                                + mVoltageView_3.getText() + mVoltageView_4.getText()) - 100).length() == 2) {
                                            shortVoltageBuilder.append("00").append(Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                                    + mVoltageView_3.getText() + mVoltageView_4.getText()) - 100);
                                        } else if (String.valueOf(Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                                + mVoltageView_3.getText() + mVoltageView_4.getText()) - 100).length() == 3) {
                                            shortVoltageBuilder.append("0").append(Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                                    + mVoltageView_3.getText() + mVoltageView_4.getText()) - 100);
                                        } else if (String.valueOf(Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                                + mVoltageView_3.getText() + mVoltageView_4.getText()) - 100).length() == 4) {
                                            shortVoltageBuilder.append(Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                                    + mVoltageView_3.getText() + mVoltageView_4.getText()) - 100);
                                        }
                                        // shortVoltageBuilder must be empty here, for the same
                                        // reason as on the increase path.
                                        mVoltageView_1.setText(String.valueOf(shortVoltageBuilder.charAt(0)));
                                        mVoltageView_2.setText(String.valueOf(shortVoltageBuilder.charAt(1)));
                                        mVoltageView_3.setText(String.valueOf(shortVoltageBuilder.charAt(2)));
                                        mVoltageView_4.setText(String.valueOf(shortVoltageBuilder.charAt(3)));
                                    } else {
                                        // Floor: the voltage readout is forced to zero when the
                                        // step would go below it.
                                        mVoltageView_1.setText("0");
                                        mVoltageView_2.setText("0");
                                        mVoltageView_3.setText("0");
                                        mVoltageView_4.setText("0");
                                    }
                                } else if (U_KnobFlag == 3) {
                                    // Tens step down, e.g. 0135 -> 0125. 0005 becomes 0000,
                                    // because 5 - 10 is negative and the floor applies.
                                    if (Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                            + mVoltageView_3.getText() + mVoltageView_4.getText()) - 10 >= 0) {
                                        if (String.valueOf(Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                                + mVoltageView_3.getText() + mVoltageView_4.getText()) - 10).length() == 1) {
                                            shortVoltageBuilder.append("000").append(Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                                    + mVoltageView_3.getText() + mVoltageView_4.getText()) - 10);
                                        } else if (String.valueOf(Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                                + mVoltageView_3.getText() + mVoltageView_4.getText()) - 10).length() == 2) {
                                            shortVoltageBuilder.append("00").append(Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                                    + mVoltageView_3.getText() + mVoltageView_4.getText()) - 10);
                                        } else if (String.valueOf(Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                                + mVoltageView_3.getText() + mVoltageView_4.getText()) - 10).length() == 3) {
                                            shortVoltageBuilder.append("0").append(Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                                    + mVoltageView_3.getText() + mVoltageView_4.getText()) - 10);
                                        } else if (String.valueOf(Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                                + mVoltageView_3.getText() + mVoltageView_4.getText()) - 10).length() == 4) {
                                            shortVoltageBuilder.append(Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                                    + mVoltageView_3.getText() + mVoltageView_4.getText()) - 10);
                                        }
                                        mVoltageView_1.setText(String.valueOf(shortVoltageBuilder.charAt(0)));
                                        mVoltageView_2.setText(String.valueOf(shortVoltageBuilder.charAt(1)));
                                        mVoltageView_3.setText(String.valueOf(shortVoltageBuilder.charAt(2)));
                                        mVoltageView_4.setText(String.valueOf(shortVoltageBuilder.charAt(3)));
                                    } else {
                                        mVoltageView_1.setText("0");
                                        mVoltageView_2.setText("0");
                                        mVoltageView_3.setText("0");
                                        mVoltageView_4.setText("0");
                                    }
                                } else if (U_KnobFlag == 4) {
                                    // Units step down. Borrowing across digits comes from the
                                    // integer subtraction, e.g. 0130 -> 0129.
                                    if (Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                            + mVoltageView_3.getText() + mVoltageView_4.getText()) - 1 >= 0) {
                                        if (String.valueOf(Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                                + mVoltageView_3.getText() + mVoltageView_4.getText()) - 1).length() == 1) {
                                            shortVoltageBuilder.append("000").append(Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                                    + mVoltageView_3.getText() + mVoltageView_4.getText()) - 1);
                                        } else if (String.valueOf(Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                                + mVoltageView_3.getText() + mVoltageView_4.getText()) - 1).length() == 2) {
                                            shortVoltageBuilder.append("00").append(Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                                    + mVoltageView_3.getText() + mVoltageView_4.getText()) - 1);
                                        } else if (String.valueOf(Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                                + mVoltageView_3.getText() + mVoltageView_4.getText()) - 1).length() == 3) {
                                            shortVoltageBuilder.append("0").append(Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                                    + mVoltageView_3.getText() + mVoltageView_4.getText()) - 1);
                                        } else if (String.valueOf(Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                                + mVoltageView_3.getText() + mVoltageView_4.getText()) - 1).length() == 4) {
                                            shortVoltageBuilder.append(Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                                    + mVoltageView_3.getText() + mVoltageView_4.getText()) - 1);
                                        }
                                        mVoltageView_1.setText(String.valueOf(shortVoltageBuilder.charAt(0)));
                                        mVoltageView_2.setText(String.valueOf(shortVoltageBuilder.charAt(1)));
                                        mVoltageView_3.setText(String.valueOf(shortVoltageBuilder.charAt(2)));
                                        mVoltageView_4.setText(String.valueOf(shortVoltageBuilder.charAt(3)));
                                    } else {
                                        mVoltageView_1.setText("0");
                                        mVoltageView_2.setText("0");
                                        mVoltageView_3.setText("0");
                                        mVoltageView_4.setText("0");
                                    }
                                }
                                // Only shortVoltageBuilder needs clearing on this path, because
                                // usetlimitBuilder is never appended to when decreasing.
                                shortVoltageBuilder.delete(0, shortVoltageBuilder.length());

                                // Caches the voltage after the down-step; it is 0 after a floor.
                                knob_flag_V = Integer.parseInt(mVoltageView_1.getText().toString() + mVoltageView_2.getText().toString()
                                        + mVoltageView_3.getText() + mVoltageView_4.getText());
                            }
                            // Current down-steps use the same model split as the increase path.
                            // Iset_limit plays no part when decreasing.
                            if (IsetPerssmion) {
                                // submodel must be non-null here. A submodel outside both groups
                                // changes nothing and skips the Knob_flag_I refresh.
                                if (submodel.equals("RK6006") || submodel.equals("RK6006H") || submodel.equals("RK8009")) {
                                    if (I_KnobFlag == 2) {
                                        // Hundreds step down on current, e.g. 0225 -> 0125.
                                        // Anything below 100 floors to 0000.
                                        if (Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                                + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) - 100 >= 0) {
                                            if (String.valueOf(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                                    + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) - 100).length() == 1) {
                                                shortCurrentBuilder.append("000").append(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                                        + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) - 100);
                                            } else if (String.valueOf(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                                    + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) - 100).length() == 2) {
                                                shortCurrentBuilder.append("00").append(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                                        + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) - 100);
                                            } else if (String.valueOf(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                                    + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) - 100).length() == 3) {
                                                shortCurrentBuilder.append("0").append(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                                        + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) - 100);
                                            } else if (String.valueOf(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                                    + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) - 100).length() == 4) {
                                                shortCurrentBuilder.append(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                                        + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) - 100);
                                            }
                                            mCurrentView_1.setText(String.valueOf(shortCurrentBuilder.charAt(0)));
                                            mCurrentView_2.setText(String.valueOf(shortCurrentBuilder.charAt(1)));
                                            mCurrentView_3.setText(String.valueOf(shortCurrentBuilder.charAt(2)));
                                            mCurrentView_4.setText(String.valueOf(shortCurrentBuilder.charAt(3)));
                                        } else {
                                            // Floor: the current readout is forced to zero on
                                            // underflow.
                                            mCurrentView_1.setText("0");
                                            mCurrentView_2.setText("0");
                                            mCurrentView_3.setText("0");
                                            mCurrentView_4.setText("0");
                                        }
                                    } else if (I_KnobFlag == 3) {
                                        // Tens step down on current, e.g. 0135 -> 0125. 0009
                                        // floors to 0000.
                                        if (Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                                + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) - 10 >= 0) {
                                            if (String.valueOf(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                                    + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) - 10).length() == 1) {
                                                shortCurrentBuilder.append("000").append(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                                        + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) - 10);
                                            } else if (String.valueOf(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                                    + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) - 10).length() == 2) {
                                                shortCurrentBuilder.append("00").append(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                                        + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) - 10);
                                            } else if (String.valueOf(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                                    + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) - 10).length() == 3) {
                                                shortCurrentBuilder.append("0").append(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                                        + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) - 10);
                                            } else if (String.valueOf(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                                    + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) - 10).length() == 4) {
                                                shortCurrentBuilder.append(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                                        + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) - 10);
                                            }
                                            mCurrentView_1.setText(String.valueOf(shortCurrentBuilder.charAt(0)));
                                            mCurrentView_2.setText(String.valueOf(shortCurrentBuilder.charAt(1)));
                                            mCurrentView_3.setText(String.valueOf(shortCurrentBuilder.charAt(2)));
                                            mCurrentView_4.setText(String.valueOf(shortCurrentBuilder.charAt(3)));
                                        } else {
                                            mCurrentView_1.setText("0");
                                            mCurrentView_2.setText("0");
                                            mCurrentView_3.setText("0");
                                            mCurrentView_4.setText("0");
                                        }
                                    } else if (I_KnobFlag == 4) {
                                        // Units step down on current, e.g. 0100 -> 0099.
                                        if (Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                                + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) - 1 >= 0) {
                                            if (String.valueOf(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                                    + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) - 1).length() == 1) {
                                                shortCurrentBuilder.append("000").append(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                                        + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) - 1);
                                            } else if (String.valueOf(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                                    + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) - 1).length() == 2) {
                                                shortCurrentBuilder.append("00").append(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                                        + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) - 1);
                                            } else if (String.valueOf(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                                    + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) - 1).length() == 3) {
                                                shortCurrentBuilder.append("0").append(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                                        + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) - 1);
                                            } else if (String.valueOf(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                                    + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) - 1).length() == 4) {
                                                shortCurrentBuilder.append(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                                        + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) - 1);
                                            }
                                            mCurrentView_1.setText(String.valueOf(shortCurrentBuilder.charAt(0)));
                                            mCurrentView_2.setText(String.valueOf(shortCurrentBuilder.charAt(1)));
                                            mCurrentView_3.setText(String.valueOf(shortCurrentBuilder.charAt(2)));
                                            mCurrentView_4.setText(String.valueOf(shortCurrentBuilder.charAt(3)));
                                        } else {
                                            mCurrentView_1.setText("0");
                                            mCurrentView_2.setText("0");
                                            mCurrentView_3.setText("0");
                                            mCurrentView_4.setText("0");
                                        }
                                    }
                                    // Only shortCurrentBuilder is used when decreasing, so only it
                                    // is cleared.
                                    shortCurrentBuilder.delete(0, shortCurrentBuilder.length());
                                    // Caches the current after the down-step, read from
                                    // mCurrentView_2 for this group.
                                    Knob_flag_I = Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentView_2.getText().toString()
                                            + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString());
                                } else if (submodel.equals("RK6012") || submodel.equals("RK6018")) {
                                    if (I_KnobFlag == 2) {
                                        // Same down-step for RK6012 and RK6018, with mCurrentPoint
                                        // as the second digit.
                                        if (Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                                + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) - 100 >= 0) {
                                            if (String.valueOf(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                                    + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) - 100).length() == 1) {
                                                shortCurrentBuilder.append("000").append(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                                        + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) - 100);
                                            } else if (String.valueOf(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                                    + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) - 100).length() == 2) {
                                                shortCurrentBuilder.append("00").append(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                                        + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) - 100);
                                            } else if (String.valueOf(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                                    + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) - 100).length() == 3) {
                                                shortCurrentBuilder.append("0").append(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                                        + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) - 100);
                                            } else if (String.valueOf(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                                    + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) - 100).length() == 4) {
                                                shortCurrentBuilder.append(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                                        + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) - 100);
                                            }
                                            mCurrentView_1.setText(String.valueOf(shortCurrentBuilder.charAt(0)));
                                            mCurrentPoint.setText(String.valueOf(shortCurrentBuilder.charAt(1)));
                                            mCurrentView_3.setText(String.valueOf(shortCurrentBuilder.charAt(2)));
                                            mCurrentView_4.setText(String.valueOf(shortCurrentBuilder.charAt(3)));
                                        } else {
                                            // The floor also writes "0" into mCurrentPoint, so the
                                            // next parse still sees four digits.
                                            mCurrentView_1.setText("0");
                                            mCurrentPoint.setText("0");
                                            mCurrentView_3.setText("0");
                                            mCurrentView_4.setText("0");
                                        }
                                    } else if (I_KnobFlag == 3) {
                                        if (Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                                + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) - 10 >= 0) {
                                            if (String.valueOf(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                                    + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) - 10).length() == 1) {
                                                shortCurrentBuilder.append("000").append(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                                        + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) - 10);
                                            } else if (String.valueOf(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                                    + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) - 10).length() == 2) {
                                                shortCurrentBuilder.append("00").append(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                                        + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) - 10);
                                            } else if (String.valueOf(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                                    + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) - 10).length() == 3) {
                                                shortCurrentBuilder.append("0").append(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                                        + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) - 10);
                                            } else if (String.valueOf(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                                    + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) - 10).length() == 4) {
                                                shortCurrentBuilder.append(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                                        + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) - 10);
                                            }
                                            mCurrentView_1.setText(String.valueOf(shortCurrentBuilder.charAt(0)));
                                            mCurrentPoint.setText(String.valueOf(shortCurrentBuilder.charAt(1)));
                                            mCurrentView_3.setText(String.valueOf(shortCurrentBuilder.charAt(2)));
                                            mCurrentView_4.setText(String.valueOf(shortCurrentBuilder.charAt(3)));
                                        } else {
                                            mCurrentView_1.setText("0");
                                            mCurrentPoint.setText("0");
                                            mCurrentView_3.setText("0");
                                            mCurrentView_4.setText("0");
                                        }
                                    } else if (I_KnobFlag == 4) {
                                        if (Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                                + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) - 1 >= 0) {
                                            if (String.valueOf(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                                    + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) - 1).length() == 1) {
                                                shortCurrentBuilder.append("000").append(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                                        + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) - 1);
                                            } else if (String.valueOf(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                                    + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) - 1).length() == 2) {
                                                shortCurrentBuilder.append("00").append(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                                        + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) - 1);
                                            } else if (String.valueOf(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                                    + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) - 1).length() == 3) {
                                                shortCurrentBuilder.append("0").append(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                                        + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) - 1);
                                            } else if (String.valueOf(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                                    + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) - 1).length() == 4) {
                                                shortCurrentBuilder.append(Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                                        + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString()) - 1);
                                            }
                                            mCurrentView_1.setText(String.valueOf(shortCurrentBuilder.charAt(0)));
                                            mCurrentPoint.setText(String.valueOf(shortCurrentBuilder.charAt(1)));
                                            mCurrentView_3.setText(String.valueOf(shortCurrentBuilder.charAt(2)));
                                            mCurrentView_4.setText(String.valueOf(shortCurrentBuilder.charAt(3)));
                                        } else {
                                            mCurrentView_1.setText("0");
                                            mCurrentPoint.setText("0");
                                            mCurrentView_3.setText("0");
                                            mCurrentView_4.setText("0");
                                        }
                                    }
                                    // Clears the padding buffer for the next event.
                                    shortCurrentBuilder.delete(0, shortCurrentBuilder.length());
                                    // Caches the current after the down-step, read through
                                    // mCurrentPoint for this group.
                                    Knob_flag_I = Integer.parseInt(mCurrentView_1.getText().toString() + mCurrentPoint.getText().toString()
                                            + mCurrentView_3.getText().toString() + mCurrentView_4.getText().toString());
                                }
                            }
                        }
                        // Runs once per accepted knob state change, after both readouts and their
                        // cached integers are updated. It also runs when neither permission flag
                        // is set or no digit is selected.
                        setVIRealTime();
                    }
            }
        });

    }
}
