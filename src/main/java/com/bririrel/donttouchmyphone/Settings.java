/*
 * Builds a full-screen settings screen that reads and writes user choices through MyPreference:
 * vibration on or off, a tone picked from eight bundled sounds with a play/pause preview, a PIN,
 * and a lock switch that can only be used once a PIN exists. The PIN is typed into a popup keypad.
 * pin_btn picks a mode in pass_match, show_pass_layout inflates the popup and wires each key to
 * process_code, and process_code collects up to four digits and then saves or checks them when
 * tick is pressed. A share row asks for storage permission first, then opens a chooser with the
 * launcher icon and a text. Any preview sound still playing is stopped and released in onDestroy.
 */
package com.bririrel.donttouchmyphone;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public class Settings extends AppCompatActivity {
    Button pin_btn,btn_share;
    MediaPlayer mediaPlayer;
    Switch sw_btn,vib_sw;
    // PIN dialog mode: 1 = set PIN, 2 = verify previous PIN, 3 = enter new PIN
    int pass_match=0;
    LinearLayout ll_share;
    Button intro_btn,vib_btn;
    /**
     * True while a preview tone is playing; the play icon's click handler flips it and swaps the
     * icon between pause and play.
     */
    boolean check_play_icon=false;
    ImageView bk_btn,play_icon;
    /**
     * Raw sounds indexed by the saved tone position, in the same order as the eight spinner names,
     * so picking "Tone 3" saves 2 and the preview plays tones[2], which is R.raw.t3.
     */
    static int[] tones = {R.raw.t1, R.raw.t2, R.raw. t3, R.raw.t4, R.raw.t5,R.raw.t6,R.raw.t7,R.raw.t8};
    ImageView one, two, three, four, five, six, seven, eight, nine, zero, tick, cross;
    ImageView dot_one, dot_two, dot_three, dot_four,pass_bk;
    TextView d1, d2, d3, d4,tv;
    PopupWindow enter_pin_window;
    /**
     * Digits entered in the current PIN popup, never more than four; show_pass_layout replaces it
     * with an empty list each time it runs.
     */
    ArrayList<String> arrayList;
MyPreference myPreference;
private Spinner spinner;
    @SuppressLint("ResourceType")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.changing_layout);
        myPreference = MyPreference.getInstance(this);

        bindAdvertisement();
        pin_btn = findViewById(R.id.pin_btn);
        sw_btn=findViewById(R.id.sw_btn);
        spinner = findViewById(R.id.spinner1);
        play_icon=findViewById(R.id.play_btn);
        intro_btn = findViewById(R.id.intro_btn);
        vib_btn = findViewById(R.id.vib_btn);
        vib_sw=findViewById(R.id.vib_sw);
        bk_btn=findViewById(R.id.bk_btn);
        ll_share=findViewById(R.id.ll_share);
        btn_share=findViewById(R.id.share_btn);
        btn_share.setText("Share");
        ll_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sharing needs both storage permissions; if either is missing, the request goes
                // out and sharing resumes in onRequestPermissionsResult once it is granted.
                if (!checkPermission())
                {
                    requestPermission();
                }
                else {
                    shareApp();
                }

            }
        });
        bk_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // This listener is attached before the saved state is applied further down, so the
        // setChecked call there fires it and writes the same value back.
        vib_sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    vib_btn.setText("Vibration ON");
                    myPreference.set_vib("vib",true);
                }
                else {
                    vib_btn.setText("Vibration OFF");
                myPreference.set_vib("vib",false);
                }
            }
        });

        intro_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 Bundle bundle=new Bundle();
                 bundle.putString("frm_set","hello_st");
                 Intent intent=new Intent(Settings.this,Intro_Activity.class);
                 intent.putExtras(bundle);
                 startActivity(intent);

            }
        });
        // Eight labels, one per entry of tones; the saved position indexes tones directly, so both
        // lists have to grow together.
        ArrayList tone_names = new ArrayList();
        tone_names.add("Tone 1");
        tone_names.add("Tone 2");
        tone_names.add("Tone 3");
        tone_names.add("Tone 4");
        tone_names.add("Tone 5");
        tone_names.add("Tone 6");
        tone_names.add("Tone 7");
        tone_names.add("Tone 8");
        final ArrayAdapter adapter = new ArrayAdapter<Object>(this, R.layout.spinner_txt, tone_names);
        adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        spinner.setAdapter(adapter);
        // The saved value is used directly as an index here and in the preview's tones lookup, so
        // it must lie in 0..7.
        spinner.setSelection(myPreference.get_tone("tone"));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Saves the chosen position, 0 for "Tone 1" through 7 for "Tone 8"; the preview reads
            // it back the next time it starts.
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
               Log.d("asdada",String.valueOf(i));
               myPreference.save_tone("tone",i);

            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        play_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first tap starts the saved tone looping and shows the pause icon. The next
                // tap stops and releases the player, so a later tap creates a fresh one.
                if (!check_play_icon){
                    play_icon.setImageResource(R.drawable.ic_pause_circle_outline_black_24dp);
                    int tone_check=myPreference.get_tone("tone");
                check_play_icon = true;
                // MediaPlayer.create returns null when the sound cannot be prepared, so start is
                // guarded. The flag is set either way, so the next tap takes the stop branch.
                mediaPlayer = MediaPlayer.create(Settings.this,tones[tone_check]);
                if (mediaPlayer != null) {
                    mediaPlayer.start();
                    mediaPlayer.setLooping(true);
                }
                }
                else {
                    play_icon.setImageResource(R.drawable.ic_play_circle_outline_black_24dp);
                    check_play_icon = false;
                    if (mediaPlayer != null) {
                        mediaPlayer.stop();
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                    Toast.makeText(Settings.this, "Sound Stop from settings", Toast.LENGTH_LONG).show();
                }
            }
        });
// Applies the stored vibration state to the switch and its label.
if (!myPreference.get_vib("vib")){
    vib_sw.setChecked(false);
    vib_btn.setText("Vibration OFF");
}
else if (myPreference.get_vib("vib")){
    vib_sw.setChecked(true);
    vib_btn.setText("Vibration ON");
}
        // The lock switch can only be used once a non-empty PIN is stored. Without one it is
        // forced off and disabled, and process_code enables it again when a first PIN is saved.
        if (myPreference.get_pass("pass")!=null && !myPreference.get_pass("pass").equals("")){
            sw_btn.setEnabled(true);
            if (!myPreference.get_sw("sw")){
                sw_btn.setChecked(false);
            }
            else {
                sw_btn.setChecked(true);
            }
        }
        else {
            sw_btn.setEnabled(false);
            sw_btn.setChecked(false);
        }

        // Attached after the initial setChecked calls above, so restoring the saved state does not
        // write it back; later toggles by the user are saved at once.
        sw_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    myPreference.set_sw("sw",true);
                }
                else {
                    myPreference.set_sw("sw",false);
                }
            }
        });
        pin_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If a PIN is stored, the user must first confirm it (mode 2) before setting a new
                // one; otherwise the popup goes straight to setting a first PIN (mode 1).
                String stored_pass = myPreference.get_pass("pass");
                if (stored_pass != null && !stored_pass.equals("")){

                   pass_match=2;
                   show_pass_layout();
                }
                else {
                    pass_match = 1;
                    show_pass_layout();
                }
            }
        });
    }
    /**
     * Shows the PIN keypad as a focusable popup sized from the display metrics to cover the whole
     * display. init_pass_ui must run before init_clkListners, because the listeners attach to the
     * views it looks up. pass_match must already be set, because init_pass_ui picks the prompt
     * from it. Each call inflates a new layout and starts a fresh digit list, so reopening after
     * mode 2 begins empty.
     */
    void show_pass_layout() {

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;
        int height = displaymetrics.heightPixels;

        LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.activity_pass__code, null);

        init_pass_ui(layout);
        init_clkListners();

        arrayList = new ArrayList<>();
        enter_pin_window = new PopupWindow(layout, width, height);
        enter_pin_window.setBackgroundDrawable(new ColorDrawable());
        enter_pin_window.setOutsideTouchable(false);

        enter_pin_window.setFocusable(true);
        Animation a = AnimationUtils.loadAnimation(this, R.anim.tone_anim);
        a.reset();
        layout.clearAnimation();
        layout.startAnimation(a);

        enter_pin_window.showAtLocation(layout, Gravity.CENTER, 0, 0);

        // The back arrow inside the popup closes it without saving; the digit list stays as it is
        // until the next show_pass_layout replaces it.
        pass_bk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                enter_pin_window.dismiss();
            }
        });
    }

    /**
     * Looks up the keypad, dot, digit and prompt views in the newly inflated popup and stores them
     * in fields shared with init_clkListners and process_code. The prompt follows pass_match: 1
     * asks for a 4-digit PIN, 2 for the previous PIN and 3 for the new one, and any other value
     * leaves the layout's own text.
     */
    void init_pass_ui(View rootView) {
        one = rootView.findViewById(R.id.one);
        two = rootView.findViewById(R.id.two);
        three = rootView.findViewById(R.id.three);
        four = rootView.findViewById(R.id.four);
        five = rootView.findViewById(R.id.five);
        six = rootView.findViewById(R.id.six);
        seven = rootView.findViewById(R.id.seven);
        eight = rootView.findViewById(R.id.eight);
        nine = rootView.findViewById(R.id.nine);
        zero = rootView.findViewById(R.id.zero);
        tick = rootView.findViewById(R.id.tick);
        cross = rootView.findViewById(R.id.cross);

        dot_one = rootView.findViewById(R.id.dot_one);
        dot_two = rootView.findViewById(R.id.dot_two);
        dot_three = rootView.findViewById(R.id.dot_three);
        dot_four = rootView.findViewById(R.id.dot_four);
        pass_bk = rootView.findViewById(R.id.pass_bk);

        tv = rootView.findViewById(R.id.tv);
         if (pass_match==1) {
             tv.setText("Enter 4 Digit PIN");
         }
         if (pass_match==2){
             tv.setText("Enter Previous PIN");
         }
         if (pass_match==3){
             tv.setText("Enter New PIN");
         }
        d1 = rootView.findViewById(R.id.d1);
        d2 = rootView.findViewById(R.id.d2);
        d3 = rootView.findViewById(R.id.d3);
        d4 = rootView.findViewById(R.id.d4);
    }

    /**
     * True only when both storage permissions named by the string resources are granted.
     */
    private boolean checkPermission() {
        return ContextCompat.checkSelfPermission(
                getApplicationContext(), getString(R.string.write_storage)) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(
                getApplicationContext(), getString(R.string.read_storage)) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission()
    {
        // Request code 102 is the value onRequestPermissionsResult matches to resume sharing.
        ActivityCompat.requestPermissions(this, new String[]{getString(R.string.write_storage),
                getString(R.string.read_storage)}, 102);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 102:
                // Sharing continues when the first requested permission is granted; an empty
                // result array, which Android delivers when the request is interrupted, shows the
                // denied message.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    shareApp();
                else
                    Toast.makeText(this, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the launcher icon, plus a text built from string resources and this app's package
     * name, through a system chooser; the intent's action and extra keys also come from string
     * resources.
     */
    private void shareApp() {
        Uri bmpUri = null;
        try {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.mipmap.ic_launcher);
            // insertImage returns null when the insert fails, and Uri.parse then throws
            // NullPointerException; the catch leaves bmpUri null, so the share still goes out with
            // its text.
            bmpUri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null, null));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        String shareText = getString(R.string.hey) + "  "+getString(R.string.url) + getPackageName();
        String shareSub = getResources().getString(R.string.app_name);
        Intent shareIntent = new Intent(getString(R.string.send));
        shareIntent.putExtra(getString(R.string.subject), shareSub);
        shareIntent.setType("image/jpg");
        shareIntent.putExtra(getString(R.string.shartext), shareText);
        shareIntent.putExtra(getString(R.string.stream), bmpUri);
        startActivity(Intent.createChooser(shareIntent, getString(R.string.shar)));
    }
    /**
     * Every key, including tick and cross, passes its view tag to process_code, so the tags decide
     * what each key means: "tick" and "cross" are matched by name and anything else is treated as
     * a digit.
     */
    private void init_clkListners() {
        one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                process_code(String.valueOf(one.getTag()));
            }
        });

        two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                process_code(String.valueOf(two.getTag()));
            }
        });

        three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                process_code(String.valueOf(three.getTag()));
            }
        });

        four.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                process_code(String.valueOf(four.getTag()));
            }
        });

        five.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                process_code(String.valueOf(five.getTag()));
            }
        });

        six.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                process_code(String.valueOf(six.getTag()));
            }
        });

        seven.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                process_code(String.valueOf(seven.getTag()));
            }
        });

        eight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                process_code(String.valueOf(eight.getTag()));
            }
        });

        nine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                process_code(String.valueOf(nine.getTag()));
            }
        });

        zero.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                process_code(String.valueOf(zero.getTag()));
            }
        });

        cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                process_code(String.valueOf(cross.getTag()));
            }
        });

        tick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                process_code(String.valueOf(tick.getTag()));
            }
        });

    }
    /**
     * Handles one keypad press and then redraws the four digit slots from arrayList. A digit is
     * added only while fewer than four are held, so a fifth press is ignored, and cross removes
     * the last digit but does nothing on an empty list. Tick with fewer than four digits just
     * shakes the prompt. With four it joins them in entry order (tags 1, 2, 3, 4 give "1234") and
     * acts according to pass_match.
     */
    private void process_code(String data_str) {

        if (data_str.equals("tick")) {

            if (arrayList.size() < 4) {
                Animation a = AnimationUtils.loadAnimation(this, R.anim.edit_txt);
                a.reset();
                tv.clearAnimation();
                tv.startAnimation(a);
            } else {
                StringBuilder tempStr = new StringBuilder();
                for (int k = 0; k < arrayList.size(); k++) {
                    tempStr.append(arrayList.get(k));
                }
                String pass_match_txt = tempStr.toString();
                // Mode 1 stores the first PIN, then enables the lock switch and turns it on; its
                // listener therefore also saves the switch as on.
                if (pass_match==1){
                    myPreference.save_pass("pass",pass_match_txt);
                    sw_btn.setEnabled(true);
                    sw_btn.setChecked(true);
                    enter_pin_window.dismiss();
                }
                else if (pass_match==2){
                    // On a match the mode moves to 3 and the popup reopens with a new layout and
                    // an empty digit list for the new PIN. On a mismatch the popup keeps its four
                    // digits and shakes the red message.
                    if (myPreference.get_pass("pass").equals(pass_match_txt)){
                        Log.d("bbbb","matched");
                        tv.setText("Password Matched");
                        tv.setTextColor(Color.GREEN);
                        pass_match=3;
                        enter_pin_window.dismiss();
                        show_pass_layout();

                    }
                    else {
                        Log.d("bbbb","not matched");
                        tv.setText("Password Not Matched");
                        tv.setTextColor(Color.RED);
                        Animation a = AnimationUtils.loadAnimation(this, R.anim.edit_txt);
                        a.reset();
                        tv.clearAnimation();
                        tv.startAnimation(a);
                    }

                }
                else if (pass_match==3){

                    // Replaces the stored PIN and resets pass_match to 2, the same mode pin_btn
                    // picks whenever a PIN is stored.
                    myPreference.save_pass("pass",pass_match_txt);
                    pass_match=2;
                    enter_pin_window.dismiss();
                    Toast.makeText(Settings.this, "New Password Added",Toast.LENGTH_LONG).show();
                    Log.d("bbbb","3");
                }
                Log.d("fffff", "Final Code : " + data_str);

            }
        } else if (data_str.equals("cross")) {
            if (arrayList.size() > 0) {
                arrayList.remove(arrayList.size() - 1);
            }
            Log.d("fffff", "Size 1 : " + String.valueOf(arrayList.size()));
        } else {
            if (arrayList.size() < 4) {
                arrayList.add(data_str);
            }
        }
        // Slot n shows the n-th digit entered and the later slots are blanked; with 2 digits, d1
        // and d2 are filled and d3 and d4 are cleared.
        if (arrayList.size() == 0) {
            d1.setText("");
            d2.setText("");
            d3.setText("");
            d4.setText("");
        }

        if (arrayList.size() == 1) {
            d1.setText(arrayList.get(0));
            d2.setText("");
            d3.setText("");
            d4.setText("");
        } else if (arrayList.size() == 2) {
            d1.setText(arrayList.get(0));
            d2.setText(arrayList.get(1));
            d3.setText("");
            d4.setText("");

        } else if (arrayList.size() == 3) {
            d1.setText(arrayList.get(0));
            d2.setText(arrayList.get(1));
            d3.setText(arrayList.get(2));
            d4.setText("");

        } else if (arrayList.size() == 4) {
            d1.setText(arrayList.get(0));
            d2.setText(arrayList.get(1));
            d3.setText(arrayList.get(2));
            d4.setText(arrayList.get(3));
        }
        Log.d("fffff", "Size 2 : " + String.valueOf(arrayList.size()));
    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    /**
     * Stops and releases a preview that is still playing when the screen is destroyed; the toast
     * is shown whether or not sound was playing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        Toast.makeText(Settings.this, "Sound Stop from settings", Toast.LENGTH_LONG).show();
        }
    /**
     * Called from onCreate before any view lookup; its body is empty, so the call has no effect.
     */
    public void bindAdvertisement() {
    }
}
