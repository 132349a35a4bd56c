/*
 * Main screen that arms and disarms the phone alarm by starting and stopping Bakend_Service, and
 * shows the armed state. It also offers a side drawer, a settings screen, a tips screen and an
 * exit prompt. Tapping strt_btn plays a button animation, and the toggle runs when the animation
 * ends: it starts the service, stops it at once when preference "sw" is off, or opens a
 * full-screen PIN pad. Pad key taps go through process_code, which fills arrayList with up to four
 * keys and redraws the dots. On the fourth key it posts runnable, which compares the keys with the
 * stored PIN and disarms the alarm or resets the pad. The state is shared through the static flags
 * Bakend_Service.check_ser and IS_SERVICE_RUNNING, which decide every branch here.
 */
package com.bririrel.donttouchmyphone;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import java.util.ArrayList;

public class Start_UI extends AppCompatActivity {

    ImageView set_btn, strt_btn;
    /**
     * check_drwr is kept equal to the drawer's open state by the DrawerListener, so the dr_btn
     * handler knows whether to open or close the drawer.
     */
    boolean check_PIN = false, check_drwr = false;
    /**
     * One Intent is built in onCreate and reused for both startService and stopService. Its action
     * is set just before each call.
     */
    Intent service;
    MyPreference myPreference;

    TextView act_txt, note_txt, d1, d2, d3, d4, tv;
    ImageView one, two, three, four, five, six, seven, eight, nine, zero,
            cross, tick, dot_one, dot_two, dot_three, dot_four, pass_bk;
    /**
     * Keys typed on the PIN pad, in order, capped at four. The list is replaced with an empty one
     * each time the pad opens and after a wrong PIN.
     */
    ArrayList<String> arrayList;
    Runnable runnable;
    Handler handler;
    View pass_view;
    /**
     * Null whenever no PIN pad is showing, because the dismiss listener clears it. strt_btn tests
     * it so a second pad is never stacked on an open one.
     */
    PopupWindow enter_pin_window;
    DrawerLayout drawer;
    LinearLayout parent_bg;
    RelativeLayout drwr_set, tips_btn, rate_btn, about_btn, share_btn,
            cn, ds, sm, pf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.main_ui_layout);

        bindAdvertisement();

        drawer = findViewById(R.id.drawer_layout);
        // Only the open and closed events matter here. They keep check_drwr in step, including
        // when the drawer is dragged by hand rather than opened by dr_btn.
        drawer.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                check_drwr = true;
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                check_drwr = false;
            }

            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });



        // Toggles the drawer from the left edge based on check_drwr.
        findViewById(R.id.dr_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!check_drwr) {
                    drawer.openDrawer(Gravity.LEFT);
                } else {
                    drawer.closeDrawer(Gravity.LEFT);
                }
            }
        });

        findViewById(R.id.close_dr_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.closeDrawer(Gravity.LEFT);
            }
        });

        handler = new Handler();
        // Checks the entered PIN once four digits have been typed
        runnable = new Runnable() {
            @Override
            public void run() {
                // Clears any other pending posts of this runnable, so one check runs even when
                // extra key taps at four digits posted it more than once.
                handler.removeCallbacks(runnable);

                // Joins the keys in entry order. For example, taps 1, 9, 0, 5 give "1905", which
                // must equal the stored "pass" string exactly.
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < arrayList.size(); i++) {
                    sb.append(arrayList.get(i));
                }
                if (myPreference.get_pass("pass").equals(sb.toString())) {

                    // Stops the service only when the flag says it is running. check_ser is
                    // cleared either way, so the next strt_btn tap arms the alarm again.
                    if (Bakend_Service.IS_SERVICE_RUNNING) {
                        service.setAction("com.marothiatechs.foregroundservice.action.stopforeground");
                        Bakend_Service.IS_SERVICE_RUNNING = false;
                        stopService(service);
                        strt_btn.setImageResource(R.drawable.ic_activate);
                        parent_bg.setBackgroundResource(R.drawable.bg5);
                        act_txt.setText("Not Activated");
                        act_txt.setTextColor(Color.parseColor("#0ef5f5"));
                        note_txt.setText("(Put your phone in a fixed place and press the ACTIVATE button)");

                        if (Fix_Val.ad_counter % 4 == 0) {
                        }
                        Fix_Val.ad_counter++;
                    }
                    Bakend_Service.check_ser = false;

                    // The pad slides up while it is being dismissed. The dismiss listener then
                    // sets enter_pin_window back to null.
                    Animation animation = AnimationUtils.loadAnimation(Start_UI.this, R.anim.slide_up);
                    animation.reset();
                    pass_view.clearAnimation();
                    pass_view.startAnimation(animation);
                    // Back or pass_bk within the 400 ms wait has already dismissed the pad.
                    if (enter_pin_window != null) {
                        enter_pin_window.dismiss();
                    }

                } else {
                    // On a mismatch the pad stays open. The shake animation plays, and the list
                    // and all four dots are reset, so the user retypes the PIN from the first
                    // digit.
                    tv.setText("Wrong PIN");
                    tv.setTextColor(Color.RED);
                    Animation animation = AnimationUtils.loadAnimation(Start_UI.this, R.anim.edit_txt);
                    animation.reset();
                    tv.clearAnimation();
                    tv.startAnimation(animation);
                    arrayList = new ArrayList<>();
                    dot_one.setImageResource(R.drawable.circle_white_ring);
                    dot_two.setImageResource(R.drawable.circle_white_ring);
                    dot_three.setImageResource(R.drawable.circle_white_ring);
                    dot_four.setImageResource(R.drawable.circle_white_ring);
                }
            }
        };

        // Raises the music stream to its maximum volume each time this screen is created. Flag 0
        // shows no volume UI.
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);

        // Must be set before any PIN check or strt_btn tap, because runnable and the click handler
        // both read it.
        myPreference = MyPreference.getInstance(this);

        strt_btn = findViewById(R.id.strt_btn);
        set_btn = findViewById(R.id.set_btn);
        parent_bg = findViewById(R.id.parent_bg);
        act_txt = findViewById(R.id.act_txt);
        note_txt = findViewById(R.id.note_txt);

        tips_btn = findViewById(R.id.tip_btn);
        share_btn = findViewById(R.id.share_btn);
        drwr_set = findViewById(R.id.drwr_set);

        drwr_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Start_UI.this, Settings.class));
                Fix_Val.setting_ad_counter++;
            }
        });

        tips_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Start_UI.this, Tips.class));
            }
        });

        service = new Intent(this, Bakend_Service.class);

        // The first status shown comes from check_ser, the armed flag, not from
        // IS_SERVICE_RUNNING. Both branches use the same background.
        if (Bakend_Service.check_ser) {
            strt_btn.setImageResource(R.drawable.ic_deactivate);

            parent_bg.setBackgroundResource(R.drawable.bg5);

            act_txt.setText("Activated");
            act_txt.setTextColor(Color.parseColor("#e53627"));
            note_txt.setText("(Press the DEACTIVATE button to deactivate the alarm)");
        } else if (!Bakend_Service.check_ser) {
            strt_btn.setImageResource(R.drawable.ic_activate);

            parent_bg.setBackgroundResource(R.drawable.bg5);
            act_txt.setText("Not Activated");
            act_txt.setTextColor(Color.parseColor("#0ef5f5"));
            note_txt.setText("(Put your phone in a fixed place and press the ACTIVATE button)");
        }

        strt_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The toggle below runs in onAnimationEnd, so a tap changes state only after the
                // button animation finishes.
                Animation animation = AnimationUtils.loadAnimation(Start_UI.this, R.anim.btn_anim);
                animation.reset();
                strt_btn.clearAnimation();
                strt_btn.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // The button is disabled for the whole animation to block double taps.
                        // Every branch of onAnimationEnd turns it back on at its end.
                        strt_btn.setEnabled(false);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Not armed: the service starts only if it is not already running, and
                        // then check_ser is set to true in either case.
                        if (!Bakend_Service.check_ser) {
                            if (!Bakend_Service.IS_SERVICE_RUNNING) {
                                service.setAction("com.marothiatechs.foregroundservice.action.startforeground");
                                Bakend_Service.IS_SERVICE_RUNNING = true;
                                startService(service);

                                strt_btn.setImageResource(R.drawable.ic_deactivate);

                                parent_bg.setBackgroundResource(R.drawable.bg5);
                                act_txt.setText("Activated");
                                act_txt.setTextColor(Color.parseColor("#e53627"));
                                note_txt.setText("(Press the DEACTIVATE button to deactivate the alarm)");

                            }

                            Bakend_Service.check_ser = true;
                        } else if (Bakend_Service.check_ser) {
                            // Armed: with preference "sw" off, the alarm is disarmed without a
                            // PIN. With it on, the PIN pad must be passed first.
                            if (!myPreference.get_sw("sw")) {
                                if (Bakend_Service.IS_SERVICE_RUNNING) {
                                    service.setAction("com.marothiatechs.foregroundservice.action.stopforeground");
                                    Bakend_Service.IS_SERVICE_RUNNING = false;
                                    stopService(service);
                                    strt_btn.setImageResource(R.drawable.ic_activate);
                                    parent_bg.setBackgroundResource(R.drawable.bg5);
                                    act_txt.setText("Not Activated");
                                    act_txt.setTextColor(Color.parseColor("#0ef5f5"));
                                    note_txt.setText("(Put your phone in a fixed place and press the ACTIVATE button)");
                                    Fix_Val.ad_counter++;
                                }
                                Bakend_Service.check_ser = false;
                            } else {
                                // When a pad is already open, the tap does nothing beyond the
                                // animation.
                                if (enter_pin_window == null) {
                                    show_pass_layout();
                                }
                            }
                        }
                        strt_btn.setEnabled(true);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });

        // Opens the same Settings screen as the drawer item and bumps the same counter.
        set_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startActivity(new Intent(Start_UI.this, Settings.class));
                Fix_Val.setting_ad_counter++;
            }
        });
    }

    @SuppressLint("WrongConstant")
    void show_pass_layout() {

        DisplayMetrics displayMetrics = new DisplayMetrics();
        // The popup covers the full display size in pixels.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;

        LayoutInflater layoutInflater
                = (LayoutInflater) getBaseContext()
                .getSystemService(LAYOUT_INFLATER_SERVICE);

        pass_view = layoutInflater.inflate(R.layout.main_pass_layout, null);
        init_pass_ui(pass_view);
        init_clkListners();

        // Each new pad starts with no digits entered.
        arrayList = new ArrayList<>();

        enter_pin_window = new PopupWindow(
                pass_view, width, height);

        // Focusable with a background, so the popup takes key input and Back closes it. Outside
        // touches do not close it.
        enter_pin_window.setBackgroundDrawable(new ColorDrawable());
        enter_pin_window.setOutsideTouchable(false);
        enter_pin_window.setFocusable(true);
        Animation animation = AnimationUtils.loadAnimation(Start_UI.this, R.anim.tone_anim);
        animation.reset();
        pass_view.clearAnimation();
        pass_view.startAnimation(animation);

        enter_pin_window.showAtLocation(pass_view, Gravity.CENTER, 0, 0);

        // Runs however the pad closes, whether by pass_bk, Back or a correct PIN. Clearing the
        // field lets strt_btn open a new pad later.
        enter_pin_window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                enter_pin_window = null;
            }
        });

        // pass_bk closes the pad without checking the PIN, so the alarm stays armed.
        pass_bk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                enter_pin_window.dismiss();
            }
        });
    }

    /**
     * Rebinds the pad fields to the newly inflated view. Fields from an earlier pad are replaced.
     */
    void init_pass_ui(View view) {
        one = view.findViewById(R.id.one);
        two = view.findViewById(R.id.two);
        three = view.findViewById(R.id.three);

        four = view.findViewById(R.id.four);
        five = view.findViewById(R.id.five);
        six = view.findViewById(R.id.six);

        seven = view.findViewById(R.id.seven);
        eight = view.findViewById(R.id.eight);
        nine = view.findViewById(R.id.nine);

        zero = view.findViewById(R.id.zero);
        tick = view.findViewById(R.id.tick);
        cross = view.findViewById(R.id.cross);

        dot_one = view.findViewById(R.id.dot_one);
        dot_two = view.findViewById(R.id.dot_two);
        dot_three = view.findViewById(R.id.dot_three);
        dot_four = view.findViewById(R.id.dot_four);
        pass_bk = view.findViewById(R.id.pass_bk);
        tv = view.findViewById(R.id.tv);

        d1 = view.findViewById(R.id.d1);
        d2 = view.findViewById(R.id.d2);
        d3 = view.findViewById(R.id.d3);
        d4 = view.findViewById(R.id.d4);
    }

    public void bindAdvertisement() {
    }

    /**
     * Confirmation dialog that cannot be cancelled by touching outside it. OK calls
     * finishAffinity, which closes this activity and the ones below it in its task. Cancel only
     * closes the dialog.
     */
    public void ExitDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(Start_UI.this);

        builder.setTitle(getResources().getString(R.string.app_name))
                .setIcon(R.mipmap.ic_launcher)
                .setTitle(getResources().getString(R.string.app_name))
                .setMessage("Are you sure you want to exit?")
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        finishAffinity();

                        dialog.cancel();
                    }
                })

                //Setting the negative button
                .setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }

                });

        final AlertDialog alertDialog = builder.create();
        // The dialog buttons exist only once the dialog is shown, so their colours are set in the
        // show listener.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                final Button negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                negativeButton.setTextColor(getResources().getColor(R.color.colorMain));
                Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                positiveButton.setTextColor(getResources().getColor(R.color.colorMain));

            }
        });
        alertDialog.show();
    }

    /**
     * Every key forwards its view tag to process_code. Only the tag "cross" deletes a key, and any
     * other tag, tick's included, is added as an entry.
     */
    private void init_clkListners() {
        one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                process_code(String.valueOf(one.getTag()));
            }
        });
        two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                process_code(String.valueOf(two.getTag()));
            }
        });
        three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                process_code(String.valueOf(three.getTag()));
            }
        });
        four.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                process_code(String.valueOf(four.getTag()));
            }
        });
        five.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                process_code(String.valueOf(five.getTag()));
            }
        });
        six.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                process_code(String.valueOf(six.getTag()));
            }
        });
        seven.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                process_code(String.valueOf(seven.getTag()));
            }
        });
        eight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                process_code(String.valueOf(eight.getTag()));
            }
        });
        nine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                process_code(String.valueOf(nine.getTag()));
            }
        });

        nine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                process_code(String.valueOf(nine.getTag()));
            }
        });

        zero.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                process_code(String.valueOf(zero.getTag()));
            }
        });

        cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                process_code(String.valueOf(cross.getTag()));
            }
        });
        tick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                process_code(String.valueOf(tick.getTag()));
            }
        });
    }

    /**
     * Applies one key to arrayList, then redraws the four dots to show how many keys are held. For
     * example, with two keys held the first two dots are filled and the last two are rings.
     */
    private void process_code(String key) {
        if (key.equals("cross")) {
            // Deleting from an empty list does nothing.
            if (arrayList.size() > 0) arrayList.remove(arrayList.size() - 1);

            Log.d("fffff", "Size 1 : " + String.valueOf(arrayList.size()));
        } else {
            // Once four keys are held, more key taps are not stored, but the size-four branch
            // below still runs again and posts another check.
            if (arrayList.size() < 4) arrayList.add(key);
        }

        if (arrayList.size() == 0) {
            dot_one.setImageResource(R.drawable.circle_white_ring);
            dot_two.setImageResource(R.drawable.circle_white_ring);
            dot_three.setImageResource(R.drawable.circle_white_ring);
            dot_four.setImageResource(R.drawable.circle_white_ring);
        }

        if (arrayList.size() == 1) {
            dot_one.setImageResource(R.drawable.circle_white);
            dot_two.setImageResource(R.drawable.circle_white_ring);
            dot_three.setImageResource(R.drawable.circle_white_ring);
            dot_four.setImageResource(R.drawable.circle_white_ring);

        } else if (arrayList.size() == 2) {
            dot_one.setImageResource(R.drawable.circle_white);
            dot_two.setImageResource(R.drawable.circle_white);
            dot_three.setImageResource(R.drawable.circle_white_ring);
            dot_four.setImageResource(R.drawable.circle_white_ring);

        } else if (arrayList.size() == 3) {
            dot_one.setImageResource(R.drawable.circle_white);
            dot_two.setImageResource(R.drawable.circle_white);
            dot_three.setImageResource(R.drawable.circle_white);
            dot_four.setImageResource(R.drawable.circle_white_ring);

        } else if (arrayList.size() == 4) {
            dot_one.setImageResource(R.drawable.circle_white);
            dot_two.setImageResource(R.drawable.circle_white);
            dot_three.setImageResource(R.drawable.circle_white);
            dot_four.setImageResource(R.drawable.circle_white);

            // The check waits 400 ms, so the fourth dot shows filled before the result appears.
            handler.postDelayed(runnable, 400);
        }

        Log.d("fffff", "Size 2 : " + String.valueOf(arrayList.size()));
    }

    private void launchMarket() {
    }

    /**
     * Back asks for confirmation instead of closing the screen at once.
     */
    @Override
    public void onBackPressed() {
        ExitDialog();
    }
}
