/*
 * Shows a bottom sheet with nine numbered rows, each holding four text fields (vSet, iSet, sOvp,
 * sOcp), a write button and a call-out button, and passes taps on those buttons to handlers
 * supplied by the caller. The caller constructs the dialog, registers handlers through the
 * setters, then shows it. onCreate inflates the layout, initView looks up every view by id, and
 * only then are the handlers attached, so the order of calls matters. Row values are pushed in
 * afterwards through the setGroup...Value methods, which write straight into the looked-up
 * TextViews.
 */
package com.example.blue.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.blue.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class QuickCallOutDialog extends BottomSheetDialog
{
    /**
     * One TextView per row for the vSet value. These and the three lines below stay null until
     * initView runs inside onCreate, which is why each setGroup...Value method checks for null
     * before writing.
     */
    private TextView vSetOne, vSetTwo, vSetThree, vSetFour, vSetFive, vSetSix, vSetSeven, vSetEight, vSetNine;
    private TextView iSetOne, iSetTwo, iSetThree, iSetFour, iSetFive, iSetSix, iSetSeven, iSetEight, iSetNine;
    private TextView sOvpOne, sOvpTwo, sOvpThree, sOvpFour, sOvpFive, sOvpSix, sOvpSeven, sOvpEight, sOvpNine;
    private TextView sOcpOne, sOcpTwo, sOcpThree, sOcpFour, sOcpFive, sOcpSix, sOcpSeven, sOcpEight, sOcpNine;

    /**
     * Write buttons for rows one to nine, looked up in initView; their clicks are forwarded to the
     * matching WriteClickListener below.
     */
    private TextView writeOne, writeTwo, writeThree, writeFour, writeFive, writeSix, writeSeven, writeEight, writeNine;
    /**
     * Caller-supplied write handlers, any of which may stay null. For rows two to nine the field
     * is read at click time, so a handler set after the dialog is shown still takes effect; for
     * row one it is read only once, in onCreate.
     */
    private WriteClickListener writeOneListener, writeTwoListener, writeThreeListener, writeFourListener, writeFiveListener, writeSixListener, writeSevenListener, writeEightListener, writeNineListener;

    /**
     * Each call-out listener is paired with the TextView declared just after it. The listener is
     * attached to that view directly in onCreate, so it receives the tapped View itself, unlike
     * the write handlers, which get no arguments.
     */
    private View.OnClickListener callOutOneListener;
    private TextView callOutOne;
    private View.OnClickListener callOutTwoListener;
    private TextView callOutTwo;
    private View.OnClickListener callOutThreeListener;
    private TextView callOutThree;
    private View.OnClickListener callOutFourListener;
    private TextView callOutFour;
    private View.OnClickListener callOutFiveListener;
    private TextView callOutFive;
    private View.OnClickListener callOutSixListener;
    private TextView callOutSix;
    private View.OnClickListener callOutSevenListener;
    private TextView callOutSeven;
    private View.OnClickListener callOutEightListener;
    private TextView callOutEight;
    private View.OnClickListener callOutNineListener;
    private TextView callOutNine;

    private int productNum;

    /**
     * Only stores the type. No views exist yet, because the layout is inflated later in onCreate,
     * when the dialog is created or first shown.
     */
    public QuickCallOutDialog(Context context, int type)
    {
        super(context);

        this.productNum = type;
    }

    /**
     * Callback for a write button tap. It carries no row index or view, so each row needs its own
     * instance for the caller to tell rows apart.
     */
    public interface WriteClickListener
    {
        void onWriteClick();
    }

    /**
     * Must be called before the dialog is shown: onCreate reads this field once and, if it is null
     * then, leaves the row-one write button without a click listener from this class.
     */
    public void setWriteOneListener(WriteClickListener writeOneListener)
    {
        this.writeOneListener = writeOneListener;
    }

    /**
     * Unlike row one, this may be called before or after the dialog is shown, because the click
     * handler built in onCreate reads writeTwoListener on every tap.
     */
    public void setWriteTwoListener(WriteClickListener writeOneListener)
    {
        this.writeTwoListener = writeOneListener;
    }

    /**
     * Rows three to nine follow the same rule as row two: the field is checked on each tap, and
     * passing null makes later taps do nothing.
     */
    public void setWriteThreeListener(WriteClickListener writeThreeListener)
    {
        this.writeThreeListener = writeThreeListener;
    }

    public void setWriteFourListener(WriteClickListener writeFourListener)
    {
        this.writeFourListener = writeFourListener;
    }

    public void setWriteFiveListener(WriteClickListener writeFiveListener)
    {
        this.writeFiveListener = writeFiveListener;
    }

    public void setWriteSixListener(WriteClickListener writeSixListener)
    {
        this.writeSixListener = writeSixListener;
    }

    public void setWriteSevenListener(WriteClickListener writeSevenListener)
    {
        this.writeSevenListener = writeSevenListener;
    }

    public void setWriteEightListener(WriteClickListener writeEightListener)
    {
        this.writeEightListener = writeEightListener;
    }

    public void setWriteNineListener(WriteClickListener writeNineListener)
    {
        this.writeNineListener = writeNineListener;
    }

    /**
     * Call-out listeners are attached in onCreate only if they are non-null at that moment, so
     * each must be set before the dialog is shown; setting or replacing one later does not reach
     * the view.
     */
    public void setCallOutOneListener(View.OnClickListener callOutOneListener)
    {
        this.callOutOneListener = callOutOneListener;
    }

    public void setCallOutTwoListener(View.OnClickListener callOutTwoListener)
    {
        this.callOutTwoListener = callOutTwoListener;
    }

    public void setCallOutThreeListener(View.OnClickListener callOutThreeListener)
    {
        this.callOutThreeListener = callOutThreeListener;
    }

    public void setCallOutFourListener(View.OnClickListener callOutFourListener)
    {
        this.callOutFourListener = callOutFourListener;
    }

    public void setCallOutFiveListener(View.OnClickListener callOutFiveListener)
    {
        this.callOutFiveListener = callOutFiveListener;
    }

    public void setCallOutSixListener(View.OnClickListener callOutSixListener)
    {
        this.callOutSixListener = callOutSixListener;
    }

    public void setCallOutSevenListener(View.OnClickListener callOutSevenListener)
    {
        this.callOutSevenListener = callOutSevenListener;
    }

    public void setCallOutEightListener(View.OnClickListener callOutEightListener)
    {
        this.callOutEightListener = callOutEightListener;
    }

    public void setCallOutNineListener(View.OnClickListener callOutNineListener)
    {
        this.callOutNineListener = callOutNineListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // setContentView must come before initView, because findViewById searches only the
        // inflated content; any lookup made before it would find nothing.
        setContentView(R.layout.biaoge_dialog);

        // The code below dereferences the write and call-out views without null checks, so the
        // layout must contain every one of their ids.
        initView();

        // Each call-out view gets the caller's listener only when one was set; the others are left
        // without a click listener from this code.
        if (callOutOneListener != null)
        {
            callOutOne.setOnClickListener(callOutOneListener);
        }

        if (callOutTwoListener != null)
        {
            callOutTwo.setOnClickListener(callOutTwoListener);
        }

        if (callOutThreeListener != null)
        {
            callOutThree.setOnClickListener(callOutThreeListener);
        }

        if (callOutFourListener != null)
        {
            callOutFour.setOnClickListener(callOutFourListener);
        }

        if (callOutFiveListener != null)
        {
            callOutFive.setOnClickListener(callOutFiveListener);
        }

        if (callOutSixListener != null)
        {
            callOutSix.setOnClickListener(callOutSixListener);
        }

        if (callOutSevenListener != null)
        {
            callOutSeven.setOnClickListener(callOutSevenListener);
        }

        if (callOutEightListener != null)
        {
            callOutEight.setOnClickListener(callOutEightListener);
        }

        if (callOutNineListener != null)
        {
            callOutNine.setOnClickListener(callOutNineListener);
        }

        // Row one is wired conditionally. The null check happens here, once, and no listener is
        // installed at all if none was set.
        if (writeOneListener != null)
        {
            writeOne.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    writeOneListener.onWriteClick();
                }
            });

        }

        // Rows two to nine always get a click listener and defer the null check to the tap, so
        // taps made before a handler is registered are simply ignored.
        writeTwo.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (writeTwoListener != null)
                {
                    writeTwoListener.onWriteClick();
                }
            }
        });

        writeThree.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (writeThreeListener != null)
                {
                    writeThreeListener.onWriteClick();
                }
            }
        });

        writeFour.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (writeFourListener != null)
                {
                    writeFourListener.onWriteClick();
                }
            }
        });

        writeFive.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (writeFiveListener != null)
                {
                    writeFiveListener.onWriteClick();
                }
            }
        });

        writeSix.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (writeSixListener != null)
                {
                    writeSixListener.onWriteClick();
                }
            }
        });

        writeSeven.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (writeSevenListener != null)
                {
                    writeSevenListener.onWriteClick();
                }
            }
        });

        writeEight.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (writeEightListener != null)
                {
                    writeEightListener.onWriteClick();
                }
            }
        });

        writeNine.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (writeNineListener != null)
                {
                    writeNineListener.onWriteClick();
                }
            }
        });
    }

    /**
     * Writes one row's four strings into its TextViews. Before onCreate the views are still null
     * and the call is silently skipped, so values must be pushed after the dialog is shown.
     * Calling it again overwrites the previous text.
     */
    public void setGroupOneValue(String vSet, String iSet, String sOvp, String sOcp)
    {
        if (vSetOne != null)
        {
            vSetOne.setText(vSet);
        }

        if (iSetOne != null)
        {
            iSetOne.setText(iSet);
        }

        if (sOvpOne != null)
        {
            sOvpOne.setText(sOvp);
        }

        if (sOcpOne != null)
        {
            sOcpOne.setText(sOcp);
        }
    }

    /**
     * Same as setGroupOneValue but for row two. All nine setters differ only in which row's views
     * they touch. Each view is checked on its own, so a layout missing one field still gets the
     * other three filled.
     */
    public void setGroupTwoValue(String vSet, String iSet, String sOvp, String sOcp)
    {
        if (vSetTwo != null)
        {
            vSetTwo.setText(vSet);
        }

        if (iSetTwo != null)
        {
            iSetTwo.setText(iSet);
        }

        if (sOvpTwo != null)
        {
            sOvpTwo.setText(sOvp);
        }

        if (sOcpTwo != null)
        {
            sOcpTwo.setText(sOcp);
        }
    }

    public void setGroupThreeValue(String vSet, String iSet, String sOvp, String sOcp)
    {
        if (vSetThree != null)
        {
            vSetThree.setText(vSet);
        }

        if (iSetThree != null)
        {
            iSetThree.setText(iSet);
        }

        if (sOvpThree != null)
        {
            sOvpThree.setText(sOvp);
        }

        if (sOcpThree != null)
        {
            sOcpThree.setText(sOcp);
        }
    }

    public void setGroupFourValue(String vSet, String iSet, String sOvp, String sOcp)
    {
        if (vSetFour != null)
        {
            vSetFour.setText(vSet);
        }

        if (iSetFour != null)
        {
            iSetFour.setText(iSet);
        }

        if (sOvpFour != null)
        {
            sOvpFour.setText(sOvp);
        }

        if (sOcpFour != null)
        {
            sOcpFour.setText(sOcp);
        }
    }

    public void setGroupFiveValue(String vSet, String iSet, String sOvp, String sOcp)
    {
        if (vSetFive != null)
        {
            vSetFive.setText(vSet);
        }

        if (iSetFive != null)
        {
            iSetFive.setText(iSet);
        }

        if (sOvpFive != null)
        {
            sOvpFive.setText(sOvp);
        }

        if (sOcpFive != null)
        {
            sOcpFive.setText(sOcp);
        }
    }

    public void setGroupSixValue(String vSet, String iSet, String sOvp, String sOcp)
    {
        if (vSetSix != null)
        {
            vSetSix.setText(vSet);
        }

        if (iSetSix != null)
        {
            iSetSix.setText(iSet);
        }

        if (sOvpSix != null)
        {
            sOvpSix.setText(sOvp);
        }

        if (sOcpSix != null)
        {
            sOcpSix.setText(sOcp);
        }
    }

    public void setGroupSevenValue(String vSet, String iSet, String sOvp, String sOcp)
    {
        if (vSetSeven != null)
        {
            vSetSeven.setText(vSet);
        }

        if (iSetSeven != null)
        {
            iSetSeven.setText(iSet);
        }

        if (sOvpSeven != null)
        {
            sOvpSeven.setText(sOvp);
        }

        if (sOcpSeven != null)
        {
            sOcpSeven.setText(sOcp);
        }
    }

    public void setGroupEightValue(String vSet, String iSet, String sOvp, String sOcp)
    {
        if (vSetEight != null)
        {
            vSetEight.setText(vSet);
        }

        if (iSetEight != null)
        {
            iSetEight.setText(iSet);
        }

        if (sOvpEight != null)
        {
            sOvpEight.setText(sOvp);
        }

        if (sOcpEight != null)
        {
            sOcpEight.setText(sOcp);
        }
    }

    public void setGroupNineValue(String vSet, String iSet, String sOvp, String sOcp)
    {
        if (vSetNine != null)
        {
            vSetNine.setText(vSet);
        }

        if (iSetNine != null)
        {
            iSetNine.setText(iSet);
        }

        if (sOvpNine != null)
        {
            sOvpNine.setText(sOvp);
        }

        if (sOcpNine != null)
        {
            sOcpNine.setText(sOcp);
        }
    }

    /**
     * Looks up every row view by id from the layout set in onCreate, so it must run after
     * setContentView. Fields are grouped by column (all vSet views, then all iSet views, and so
     * on) rather than by row; the order of the lookups has no effect.
     */
    private void initView()
    {
        vSetOne = findViewById(R.id.vset_one);
        vSetTwo = findViewById(R.id.vset_two);
        vSetThree = findViewById(R.id.vset_three);
        vSetFour = findViewById(R.id.vset_four);
        vSetFive = findViewById(R.id.vset_five);
        vSetSix = findViewById(R.id.vset_six);
        vSetSeven = findViewById(R.id.vset_seven);
        vSetEight = findViewById(R.id.vset_eight);
        vSetNine = findViewById(R.id.vset_nine);

        iSetOne = findViewById(R.id.iset_one);
        iSetTwo = findViewById(R.id.iset_two);
        iSetThree = findViewById(R.id.iset_three);
        iSetFour = findViewById(R.id.iset_four);
        iSetFive = findViewById(R.id.iset_five);
        iSetSix = findViewById(R.id.iset_six);
        iSetSeven = findViewById(R.id.iset_seven);
        iSetEight = findViewById(R.id.iset_eight);
        iSetNine = findViewById(R.id.iset_nine);

        sOvpOne = findViewById(R.id.sovp_one);
        sOvpTwo = findViewById(R.id.sovp_two);
        sOvpThree = findViewById(R.id.sovp_three);
        sOvpFour = findViewById(R.id.sovp_four);
        sOvpFive = findViewById(R.id.sovp_five);
        sOvpSix = findViewById(R.id.sovp_six);
        sOvpSeven = findViewById(R.id.sovp_seven);
        sOvpEight = findViewById(R.id.sovp_eight);
        sOvpNine = findViewById(R.id.sovp_nine);

        sOcpOne = findViewById(R.id.socp_one);
        sOcpTwo = findViewById(R.id.socp_two);
        sOcpThree = findViewById(R.id.socp_three);
        sOcpFour = findViewById(R.id.socp_four);
        sOcpFive = findViewById(R.id.socp_five);
        sOcpSix = findViewById(R.id.socp_six);
        sOcpSeven = findViewById(R.id.socp_seven);
        sOcpEight = findViewById(R.id.socp_eight);
        sOcpNine = findViewById(R.id.socp_nine);

        // The write and call-out views found here are the ones onCreate attaches listeners to
        // right after this method returns.
        writeOne = findViewById(R.id.write_one);
        writeTwo = findViewById(R.id.write_two);
        writeThree = findViewById(R.id.write_three);
        writeFour = findViewById(R.id.write_four);
        writeFive = findViewById(R.id.write_five);
        writeSix = findViewById(R.id.write_six);
        writeSeven = findViewById(R.id.write_seven);
        writeEight = findViewById(R.id.write_eight);
        writeNine = findViewById(R.id.write_nine);

        callOutOne = findViewById(R.id.callout_one);
        callOutTwo = findViewById(R.id.callout_two);
        callOutThree = findViewById(R.id.callout_three);
        callOutFour = findViewById(R.id.callout_four);
        callOutFive = findViewById(R.id.callout_five);
        callOutSix = findViewById(R.id.callout_six);
        callOutSeven = findViewById(R.id.callout_seven);
        callOutEight = findViewById(R.id.callout_eight);
        callOutNine = findViewById(R.id.callout_nine);
    }

}
