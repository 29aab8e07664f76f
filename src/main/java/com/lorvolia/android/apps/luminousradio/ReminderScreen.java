package com.lorvolia.android.apps.luminousradio;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class ReminderScreen extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener {
	
	private Button btn_add,btn_cancel,btn_addnew,howtouse_btn;
	private int hour,minute,selected_channel;
    private FrameLayout frame_detail,frame_list;
    private Calendar mCalendar;
    private ListView list;
    private TimePicker time_picker;
    private TextView txt_channel,txt_remind,txt_repeaton,txt_title_name;
    private Spinner spinner_channel;
    private String time1,selected_channel_name,channel_name;
    private SharedPreferences sharedpref;
    private ArrayList<String>items=new ArrayList<>();
    private PopupWindow mPopupWindow;
    private RelativeLayout mRelativeLayout;
    private boolean isNewReminder; // true-> if new click on add button, false-> if click on list item
    private DropDownListAdapter dadapter;
    private Button createButton;
    private PopupWindow pw;
    public static int selected_count=0;
    /**
     * Static, so the checked days and their count outlive any one instance of this screen and can
     * be read by other classes.
     */
    public static boolean[]checkSelected;
    private Typeface face1;
    private CustomListAdapter adapter;
    private ArrayList<Reminder> reminderList= new ArrayList<Reminder>();
    ArrayList<String> pref_keys=new ArrayList<String>();// to get size of the shared preferences
    //---key for perfect deletion
    private int key,sun_key,mon_key,tue_key,wed_key,thu_key,fri_key,sat_key;
    private boolean sun_checked,mon_checked,tue_checked,wed_checked,thurs_checked,fri_checked,sat_checked;
    //---context menu
    final int CONTEXT_MENU_DELETE_ITEM =1;
    final int CONTEXT_MENU_UPDATE =2;
    private int pos_to_edit=0;
    //---resume activity
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this)
                .setTitle("Really Exit?")
                .setMessage("Are you sure you want to exit?")
                .setNegativeButton(android.R.string.no, null)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // super.onBackPressed is reached only after the user confirms; the
                        // negative button just closes the dialog.
                        ReminderScreen.super.onBackPressed();
                        ReminderScreen.this.finish();
                    }
                }).create().show();

    }

    @Override
	protected void onDestroy() {
		// The day list is not left attached to a window that is going away.
		if (pw != null) {
			pw.dismiss();
		}
		super.onDestroy();	
	}
    @Override
	protected void onStop() {
		super.onStop();
	}
    @Override
	protected void onPause() {
		 // The how-to-use popup is dismissed so it is not left attached to a window that is going
		 // away.
		 if (mPopupWindow != null) {
             mPopupWindow.dismiss();
             howtouse_btn.setVisibility(View.VISIBLE);
		 }
         // Saving on every pause keeps storage in step with the list whenever the screen leaves
         // the foreground. onCreate reloads from it.
         saveValuesInPreference();
		 super.onPause();		 
	}	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reminder_screen);
		sharedpref = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
		initialize();
        getValuesFromSharedPreference();
	}
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
         super.onCreateContextMenu(menu, v, menuInfo);    
        menu.add(0, CONTEXT_MENU_DELETE_ITEM, 0, "Delete");
	    menu.add(0, CONTEXT_MENU_UPDATE, 0, "Edit");
     }
	  @Override
	  public boolean onContextItemSelected(MenuItem item) {
		  AdapterView.AdapterContextMenuInfo info;
		  boolean result = true;
		  switch (item.getItemId()) {
		  case CONTEXT_MENU_DELETE_ITEM:
		       info =(AdapterView.AdapterContextMenuInfo)item.getMenuInfo();           
                // cancelReminderAlarms reads the keys of the reminder at this position, so it has
                // to run before removeItem.
                cancelReminderAlarms(info.position);
		       adapter.removeItem(info.position);
		       btn_addnew.setVisibility(View.VISIBLE);// fewer than 7 reminders again
		       break;
		  case CONTEXT_MENU_UPDATE:
                       info =(AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
                       displayReminderDetail(info.position);//display the values conatined in the selected item
                       pos_to_edit=info.position;// the position to overwite in array list
                       isNewReminder=false;
		       break;
		   default:
		        result = super.onOptionsItemSelected(item);
		        break;
		   }
		  return result;
	}
/**
 * Cancels every alarm a reminder scheduled, one per checked day plus its one-shot key. It reads
 * the reminder at position, so it must run before that reminder is removed.
 */
private void cancelReminderAlarms(int position) {
    boolean sun1=reminderList.get(position).getsun_c();
    boolean mon1=reminderList.get(position).getmon_c();
    boolean tue1=reminderList.get(position).gettue_c();
    boolean wed1=reminderList.get(position).getwed_c();
    boolean thu1=reminderList.get(position).getthu_c();
    boolean fri1=reminderList.get(position).getfri_c();
    boolean sat1=reminderList.get(position).getsat_c();

    if (sun1) {
        int requestcode=reminderList.get(position).getKey_sun();
        cancelDeletedReminder(requestcode,position);
    }
    if (mon1) {
        int requestcode=reminderList.get(position).getKey_mon();
        cancelDeletedReminder(requestcode,position);
    }
    if (tue1) {
        int requestcode=reminderList.get(position).getKey_tue();
        cancelDeletedReminder(requestcode,position);
    }
    if (wed1) {
        int requestcode=reminderList.get(position).getKey_wed();
        cancelDeletedReminder(requestcode,position);
    }
    if (thu1) {
        int requestcode=reminderList.get(position).getKey_thu();
        cancelDeletedReminder(requestcode,position);
    }
    if (fri1) {
        int requestcode=reminderList.get(position).getKey_fri();
        cancelDeletedReminder(requestcode,position);
    }
    if (sat1) {
        int requestcode=reminderList.get(position).getKey_sat();
        cancelDeletedReminder(requestcode,position);
    }
    // Together with the next block this always cancels the one-shot alarm under getKey, whatever
    // days are set.
    if (!sun1&&!mon1&&!tue1&&!wed1&&!thu1&&!fri1&&!sat1) {
        int requestcode=reminderList.get(position).getKey();
        cancelDeletedReminder(requestcode,position);
    }
    if (sun1||mon1||tue1||wed1||thu1||fri1||sat1) {
        int requestcode=reminderList.get(position).getKey();
        cancelDeletedReminder(requestcode,position);
    }

}
    private void cancelDeletedReminder(int key, int pos) {
        int channel=reminderList.get(pos).getChannel();
        Intent intent = new Intent(ReminderScreen.this,AlarmReceiver.class);
        intent.putExtra("channel",channel);
        // Cancelling only works on a PendingIntent equal to the one scheduled: same package,
        // AlarmReceiver component and request code. Extras such as channel take no part in that
        // match, so the key alone picks the alarm.
        PendingIntent sender = PendingIntent.getBroadcast(ReminderScreen.this, key, intent, 0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.cancel(sender);
    }
	private void getValuesFromSharedPreference() {
		Map<String, ?> keys = sharedpref.getAll();

		for(Map.Entry<String, ?> entry : keys.entrySet()){
			pref_keys.add(entry.getKey());
		}
		// Each reminder is stored under 17 keys: time, channel_no, seven day flags, res_co and
		// seven per-day keys. The key count divided by 17 gives the number of reminders, so 51
		// keys load as reminders 0, 1 and 2. Any other key in MyPrefs changes this count.
		for(int j = 0; j < pref_keys.size()/17;j++){
			// Key names here must match saveValuesInPreference exactly, including res_co_mom for
			// Monday. A missing key reads back as an empty time, channel 0, false or key 0.
			adapter.addItem(new Reminder(sharedpref.getString("time"+j, ""), sharedpref.getInt("channel_no"+j, 0),
                    sharedpref.getBoolean("sun" + j, false),sharedpref.getBoolean("mon" + j, false),
                    sharedpref.getBoolean("tue" + j, false),sharedpref.getBoolean("wed" + j, false),
                    sharedpref.getBoolean("thu" + j, false),sharedpref.getBoolean("fri" + j, false),
                    sharedpref.getBoolean("sat" + j, false),sharedpref.getInt("res_co" + j,0),
                    sharedpref.getInt("res_co_sun" + j,0),sharedpref.getInt("res_co_mom" + j,0),
                    sharedpref.getInt("res_co_tue" + j,0),sharedpref.getInt("res_co_wed" + j,0),
                    sharedpref.getInt("res_co_thu" + j,0),sharedpref.getInt("res_co_fri" + j,0),
                    sharedpref.getInt("res_co_sat" + j,0)),j);
		}
		// Clearing pref_keys stops a later load from counting keys twice.
		pref_keys.clear();


        // At 7 reminders the add button is hidden. The same check runs after each add in
        // getSelectedDays.
        if(adapter.getCount()==7){//disable add button if there are 7 reminders
            btn_addnew.setVisibility(View.GONE);
        }

	}
	private void saveValuesInPreference() {

		SharedPreferences.Editor editor = sharedpref.edit(); 
		// Clearing first drops entries at indices that no longer exist after a delete. The stored
		// indices then always run from 0 to count-1, and the load-side division by 17 stays exact.
		editor.clear();
		for(int i=0;i<adapter.getCount();i++){
			
			editor.putString("time"+i, reminderList.get(i).getTime());
			editor.putInt("channel_no"+i, reminderList.get(i).getChannel());
			editor.putBoolean("sun" + i, reminderList.get(i).getsun_c());
			editor.putBoolean("mon" + i, reminderList.get(i).getmon_c());
            editor.putBoolean("tue" + i, reminderList.get(i).gettue_c());
            editor.putBoolean("wed" + i, reminderList.get(i).getwed_c());
            editor.putBoolean("thu" + i, reminderList.get(i).getthu_c());
            editor.putBoolean("fri" + i, reminderList.get(i).getfri_c());
            editor.putBoolean("sat" + i, reminderList.get(i).getsat_c());
            editor.putInt("res_co" + i, reminderList.get(i).getKey());
            editor.putInt("res_co_sun" + i, reminderList.get(i).getKey_sun());
            editor.putInt("res_co_mom" + i, reminderList.get(i).getKey_mon());
            editor.putInt("res_co_tue" + i, reminderList.get(i).getKey_tue());
            editor.putInt("res_co_wed" + i, reminderList.get(i).getKey_wed());
            editor.putInt("res_co_thu" + i, reminderList.get(i).getKey_thu());
            editor.putInt("res_co_fri" + i, reminderList.get(i).getKey_fri());
            editor.putInt("res_co_sat" + i, reminderList.get(i).getKey_sat());
        }	
		editor.apply();
		
	}
	  private void initialize() {

        //---buttons
        btn_add=(Button)findViewById(R.id.btn1);
		btn_add.setOnClickListener(this);
		btn_cancel=(Button)findViewById(R.id.btn2);
		btn_cancel.setOnClickListener(this);
		btn_addnew=(Button)findViewById(R.id.add_new);
		btn_addnew.setOnClickListener(this);
        createButton=(Button)findViewById(R.id.create1);
        howtouse_btn=(Button)findViewById(R.id.howtouse);
        howtouse_btn.setOnClickListener(this);
        mRelativeLayout = (RelativeLayout)findViewById(R.id.rl);
        //---Frames
        frame_detail=(FrameLayout)findViewById(R.id.container_detail);
		frame_list = (FrameLayout) findViewById(R.id.container_list);
		time_picker=(TimePicker)findViewById(R.id.timePicker2);
        mCalendar=Calendar.getInstance();
        mCalendar.setTimeInMillis(System.currentTimeMillis());
        //---text font
        face1 = Typeface.createFromAsset(getAssets(), "fonts/myriadprocond.otf");
        txt_channel=(TextView)findViewById(R.id.select_channel);
        txt_remind=(TextView)findViewById(R.id.remind_me);
        txt_channel.setTypeface(face1);
		txt_remind.setTypeface(face1);
		btn_addnew.setTypeface(face1, Typeface.BOLD);

        //--listview
        list=(ListView)findViewById(R.id.list_v);
        adapter=new CustomListAdapter(this,reminderList,face1);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        registerForContextMenu(list);
        //---get list of channel
		spinner_channel= (Spinner)findViewById(R.id.spinner);
        //---get list of days
        items.add("Sunday");
        items.add("Monday");
        items.add("Tuesday");
        items.add("Wednesday");
        items.add("Thursday");
        items.add("Friday");
        items.add("Saturday");

        // Index i of checkSelected is the day items.get(i), from Sunday at 0 through Saturday at
        // 6. displayReminderDetail and getSelectedDays both rely on this order.
        checkSelected=new boolean[items.size()];
        for (int i=0;i<checkSelected.length;i++)
            checkSelected[i]=false;

		txt_repeaton=(TextView)findViewById(R.id.SelectBox);
		txt_repeaton.setTypeface(face1);
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                initiatePopUp(items,txt_repeaton);
            }
        });


        txt_title_name=(TextView)findViewById(R.id.app_title);

        Typeface face = Typeface.createFromAsset(getAssets(),"fonts/optio.otf");
        txt_title_name.setTypeface(face);
    }
    private void initiatePopUp(ArrayList<String> items,TextView tv) {
        //---inflate pop_up_window.xml view
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.pop_up_window, (ViewGroup) findViewById(R.id.PopUpView));
        final RelativeLayout anchor =(RelativeLayout)findViewById(R.id.rout1);

        // The last argument makes the popup focusable. Outside touches arrive as ACTION_OUTSIDE
        // because setOutsideTouchable is on, and the interceptor consumes them and closes the
        // list.
        pw = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.setTouchable(true);
        pw.setOutsideTouchable(true);
        pw.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        pw.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    pw.dismiss();
                    return true;
                }
                return false;
            }
        });
        pw.setContentView(layout);
        // The day list drops down below rout1.
        pw.showAsDropDown(anchor);
        //---set the listview with the days
        ListView list_days = (ListView) layout.findViewById(R.id.dropDownList);
        dadapter = new DropDownListAdapter(this,items,tv);
        list_days.setAdapter(dadapter);
    }
    @Override
	public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
       if (mPopupWindow != null) {
           mPopupWindow.dismiss();
           howtouse_btn.setVisibility(View.VISIBLE);
       }
        displayReminderDetail(position);//display the values conatined in the selected item
        pos_to_edit=position;// the position to overwite in array list
        isNewReminder=false;
		
	}

	private void displayReminderDetail(int position) {

        frame_detail.setVisibility(View.VISIBLE);
        frame_list.setVisibility(View.INVISIBLE);

		// false skips the selection animation.
		spinner_channel.setSelection(reminderList.get(position).getChannel(),false);
        //---clear all values in the checkbox
        for (int i=0;i<checkSelected.length;i++)
            checkSelected[i]=false;
        txt_repeaton.setText("Repeat On:");
        String tim =reminderList.get(position).getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
        //---separate hr and mins from string and pass tt to hrs,mins from time picker
        try
        {
            // parse(String) reads from the start and ignores trailing text, so the channel suffix
            // on the stored time is skipped. "07:30 PM-name" yields hour 19, minute 30. The
            // pattern must stay the same as the one in getSelectedDays.
            Date dat=sdf.parse(tim);
            int h=dat.getHours();
            int m=dat.getMinutes();
            time_picker.setCurrentHour(h);
            time_picker.setCurrentMinute(m);
        }
        catch (ParseException e){
            e.printStackTrace();
        }
        boolean sun1=reminderList.get(position).getsun_c();
        boolean mon1=reminderList.get(position).getmon_c();
        boolean tue1=reminderList.get(position).gettue_c();
        boolean wed1=reminderList.get(position).getwed_c();
        boolean thu1=reminderList.get(position).getthu_c();
        boolean fri1=reminderList.get(position).getfri_c();
        boolean sat1=reminderList.get(position).getsat_c();

        // selected_count is recounted from the stored flags so it matches checkSelected for the
        // reminder shown.
        selected_count=0;

        if(sun1){
            checkSelected[0]=true;
            selected_count=selected_count+1;
        }
        if(mon1){
            checkSelected[1]=true;
            selected_count=selected_count+1;
        }
        if(tue1){
            checkSelected[2]=true;
            selected_count=selected_count+1;
        }
        if(wed1){
            checkSelected[3]=true;
            selected_count=selected_count+1;
        }
        if(thu1){
            checkSelected[4]=true;
            selected_count=selected_count+1;
        }
        if(fri1){
            checkSelected[5]=true;
            selected_count=selected_count+1;
        }
        if(sat1){
            checkSelected[6]=true;
            selected_count=selected_count+1;
        }
    }

    @Override
	public void onClick(View v) {
		if(v==btn_add){
            getSelectedDays();

            frame_detail.setVisibility(View.INVISIBLE);
            frame_list.setVisibility(View.VISIBLE);

        }

			else if(v==btn_cancel){
                frame_detail.setVisibility(View.INVISIBLE);
                frame_list.setVisibility(View.VISIBLE);
			}
            else if(v==btn_addnew){
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                    howtouse_btn.setVisibility(View.VISIBLE);
                }
                isNewReminder=true;
                // A new reminder goes at the end. pos_to_edit equals the current size, which is
                // where getSelectedDays inserts it.
                pos_to_edit=reminderList.size();
                frame_detail.setVisibility(View.VISIBLE);
                frame_list.setVisibility(View.INVISIBLE);
                Calendar c=Calendar.getInstance();
                Date dt=new Date(c.getTimeInMillis());
                int h=dt.getHours();
                int m=dt.getMinutes();
                time_picker.setCurrentHour(h);
                time_picker.setCurrentMinute(m);
                spinner_channel.setSelection(0,false);
                for (int i=0;i<checkSelected.length;i++)
                    checkSelected[i]=false;
                txt_repeaton.setText("Repeat On:");
                selected_count=0;
            }
            else if(v==howtouse_btn){
                // The button stays hidden while the popup is open, and the close button shows it
                // again.
                howtouse_btn.setVisibility(View.INVISIBLE);
                //---Inflate the howtouse_popup.xml-used for popup menu
                LayoutInflater layoutInflater
                        = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
                View customView = layoutInflater.inflate(R.layout.howtouse_popup,null);

                mPopupWindow = new PopupWindow(
                        customView,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );

                // setElevation exists only from API 21.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
                    mPopupWindow.setElevation(5.0f);
                }

                ImageButton closeButton = (ImageButton) customView.findViewById(R.id.popup_close);
                TextView txt_howtouse=(TextView)customView.findViewById(R.id.popup_tv);
                txt_howtouse.setTypeface(face1);
                txt_howtouse.setText(Html.fromHtml(getString(R.string.reminder_txt)));

                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mPopupWindow.dismiss();
                        howtouse_btn.setVisibility(View.VISIBLE);
                    }
                });

                mPopupWindow.showAtLocation(mRelativeLayout, Gravity.CENTER, 0, 0);
            }

	}
	private void getSelectedDays() {

        //---get time from time picker
        hour=time_picker.getCurrentHour();
        minute=time_picker.getCurrentMinute();
        mCalendar.set(Calendar.HOUR_OF_DAY, hour);
        mCalendar.set(Calendar.MINUTE, minute);
        // These two lines leave seconds and milliseconds unchanged. Only hour and minute reach
        // time1, since it is formatted as "hh:mm aa".
        mCalendar.set(Calendar.SECOND, mCalendar.get(Calendar.SECOND));
        mCalendar.set(Calendar.MILLISECOND, mCalendar.get(Calendar.MILLISECOND));

        Date dt=new Date(mCalendar.getTimeInMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
        time1=sdf.format(dt);
        //---get selected channel
        selected_channel=spinner_channel.getSelectedItemPosition();//the selected channel number

        selected_channel_name=spinner_channel.getSelectedItem().toString();
        // The stored time carries the channel name, so "07:30 PM" becomes "07:30 PM-name".
        // displayReminderDetail relies on parsing stopping before the dash.
        time1=time1+"-"+selected_channel_name;

        //---to get the selected checkbox
        //---initilize the checkbox to false
        sun_checked=false;
        mon_checked=false;
        tue_checked=false;
        wed_checked=false;
        thurs_checked=false;
        fri_checked=false;
        sat_checked=false;

        for(int i=0;i<items.size();i++){//get the sel days eg sunday,monday
			if((checkSelected[i])){

                String sel= items.get(i);

                if(sel.equalsIgnoreCase("Sunday"))
                    sun_checked=true;
                if(sel.equalsIgnoreCase("Monday"))
                    mon_checked=true;
				if(sel.equalsIgnoreCase("Tuesday"))
					tue_checked=true;
				if(sel.equalsIgnoreCase("Wednesday"))
					wed_checked=true;
				if(sel.equalsIgnoreCase("Thursday"))
					thurs_checked=true;
				if(sel.equalsIgnoreCase("Friday"))
					fri_checked=true;
				if(sel.equalsIgnoreCase("Saturday"))
					sat_checked=true;
			}
		}
        // On edit the old entry's alarms are cancelled and the entry is removed. The new one is
        // inserted later at the same pos_to_edit, so list order is kept.
        if(!isNewReminder){
            //--if days are not same as previous entry,the previous repeted days should be reset,channel also reset
            cancelReminderAlarms(pos_to_edit);//cancel the alarms of the selected item
            adapter.removeItem(pos_to_edit);//delete the seleted item
         }

        if(!sun_checked&&!mon_checked&&!tue_checked&&!wed_checked&&!thurs_checked&&!fri_checked&&!sat_checked){
            // One of these two blocks always runs, so every reminder gets a one-shot alarm under
            // key in addition to any weekly ones. cancelReminderAlarms likewise always cancels key.
            key = (int) System.currentTimeMillis(); //reminder key
            scheduleOnceFromPicker(key);

        }

        if(sun_checked||mon_checked||tue_checked||wed_checked||thurs_checked||fri_checked||sat_checked){
            // The key is the current time in milliseconds cut to an int. It serves as the
            // PendingIntent request code and is stored with the reminder for later cancellation.
            key = (int) System.currentTimeMillis(); //reminder key
            scheduleOnceFromPicker(key);
        }

        // Each day's key is key plus its Calendar day, so no two alarms of a reminder share one.
        if(sun_checked){
            sun_key = key + Calendar.SUNDAY;
            scheduleWeeklyFromPicker(sun_key,Calendar.SUNDAY);
        }
        if(mon_checked){
            mon_key = key + Calendar.MONDAY;
            scheduleWeeklyFromPicker(mon_key,Calendar.MONDAY);
        }
        if(tue_checked){
            tue_key = key + Calendar.TUESDAY;
            scheduleWeeklyFromPicker(tue_key,Calendar.TUESDAY);
        }
        if(wed_checked){
            wed_key = key + Calendar.WEDNESDAY;
            scheduleWeeklyFromPicker(wed_key,Calendar.WEDNESDAY);
        }
        if(thurs_checked){
            thu_key = key + Calendar.THURSDAY;
            scheduleWeeklyFromPicker(thu_key,Calendar.THURSDAY);
        }
        if(fri_checked){
            fri_key = key + Calendar.FRIDAY;
            scheduleWeeklyFromPicker(fri_key,Calendar.FRIDAY);
        }
        if(sat_checked){
            sat_key = key + Calendar.SATURDAY;
            scheduleWeeklyFromPicker(sat_key,Calendar.SATURDAY);
        }

        adapter.addItem(new Reminder(time1,selected_channel, sun_checked,mon_checked,tue_checked,wed_checked,
                thurs_checked,fri_checked,sat_checked,key,sun_key,mon_key,tue_key,wed_key,thu_key,fri_key,sat_key),
                pos_to_edit);
        if(adapter.getCount()==7){
            btn_addnew.setVisibility(View.GONE);//dissable the add btn
        }

	}

    /**
     * Sets a one-shot alarm at the picked hour and minute today, or on the next day if that moment
     * is not after now. For example, at 18:00 a 07:30 pick fires tomorrow at 07:30.
     */
    private void scheduleOnceFromPicker(int requestcode) {
        // Starts from now, not from a date that an earlier alarm moved mCalendar to.
        mCalendar.setTimeInMillis(System.currentTimeMillis());
        //--- gets the day of the week .
        int today_val = mCalendar.get(Calendar.DAY_OF_WEEK);
        // Setting DAY_OF_WEEK to its own value keeps the date; only the time fields below change
        // it.
        mCalendar.set(Calendar.DAY_OF_WEEK,today_val);
        mCalendar.set(Calendar.HOUR_OF_DAY, hour);
        mCalendar.set(Calendar.MINUTE, minute);
        // Seconds and milliseconds are zeroed so the alarm fires on the minute.
        mCalendar.set(Calendar.SECOND,0);
        mCalendar.set(Calendar.MILLISECOND, 0);

        long current_time = System.currentTimeMillis(); //--- gets the current time in milliseconds.
        long alarm_time  = mCalendar.getTimeInMillis(); //--- gets the alarm time in milliseconds

        if(alarm_time<=current_time){
            mCalendar.add(Calendar.DAY_OF_WEEK, 1);	 //---adds one day to the today_val
            //---setAlarmNorepeat for tomorrow
            setAlarmNorepeat(requestcode);
        }
        else{
            //---setAlarmNorepeat for today
            setAlarmNorepeat(requestcode);
        }
    }

    /**
     * Sets a weekly alarm on the given Calendar day at the picked hour and minute. DAY_OF_WEEK
     * moves within the current week, and if that moment is not after now, one week is added. For
     * example, on a Wednesday, choosing Monday lands on a past Monday, so the first alarm fires
     * the following Monday.
     */
    private void scheduleWeeklyFromPicker(int requestcode, int day) {
        // Starts from this week, not from one that an earlier alarm moved mCalendar to.
        mCalendar.setTimeInMillis(System.currentTimeMillis());
        //--- gets the specific day of the week .
        mCalendar.set(Calendar.DAY_OF_WEEK, day);
        mCalendar.set(Calendar.HOUR_OF_DAY, hour);
        mCalendar.set(Calendar.MINUTE, minute);
        mCalendar.set(Calendar.SECOND,0);
        mCalendar.set(Calendar.MILLISECOND, 0);

        long current_time = System.currentTimeMillis(); //--- gets the current time in milliseconds.
        long alarm_time  = mCalendar.getTimeInMillis(); //--- gets the alarm time in milliseconds

        if(alarm_time<=current_time){
            mCalendar.add(Calendar.WEEK_OF_MONTH, 1);	 //---adds one week to the today_val
            //---setAlarm for next week if alarm time<=current time
            setAlarm(requestcode);

        }
        else{
            //---setAlarm for this week
            setAlarm(requestcode);
        }
    }
    /**
     * Schedules a single alarm at mCalendar's current time, and RTC_WAKEUP wakes the device. Both
     * schedulers read mCalendar, so it must be set before they are called.
     */
    private void setAlarmNorepeat(int requestcode) {
        //--- for those alarm patterns that are not repetitive .
        Intent intent = new Intent(this,AlarmReceiver.class);
        //---Pass current channel to alarm receiver to play the selected channel
        intent.putExtra("channel",selected_channel);

        //---set unique id in the requestcode;
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this.getApplicationContext(),
                requestcode,intent,0);

        //--- gets the AlarmManager service.
        AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);

        alarmManager.set(AlarmManager.RTC_WAKEUP,mCalendar.getTimeInMillis(), pendingIntent);
    }
    /**
     * Schedules a weekly repeat from mCalendar's current time. 1000*60*60*24*7 = 604,800,000 ms,
     * which still fits in an int. A new alarm with a PendingIntent equal to an existing one
     * replaces it, so request codes must differ between alarms.
     */
    private void setAlarm(int requestcode) {

        //--- for those alarm patterns that are repetitive, so they will repeat every week .
        Intent intent = new Intent(this,AlarmReceiver.class);
        //---Pass current channel to alarm receiver to play the selected channel
        intent.putExtra("channel",selected_channel);

        //---set unique id in the requestcode
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this.getApplicationContext(),
                requestcode,intent,0);

        //---gets the AlarmManager service.
        AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);

        //---RTC_WAKEUP wakes up the device when it goes off        
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,mCalendar.getTimeInMillis(),
                1000 * 60 * 60 * 24 * 7,pendingIntent);

    }

}
