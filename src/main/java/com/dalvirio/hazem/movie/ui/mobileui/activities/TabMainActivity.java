/*
 * Runs the main screen: a toolbar with a drawer toggle, a tabbed ViewPager of eight content
 * fragments, and a navigation drawer whose expandable list shows account, subscription and
 * connected-device details. In onCreate and each time the drawer opens, three Volley GET requests
 * (account, device list, day-pass status) refill the drawer's text views and the shared lists in
 * ExpandableListDataPump, then notify the static adapter. Drawer child clicks activate a one- or
 * five-day pass, and box removals go through a confirm dialog. A Handler task sends a login check
 * every two minutes from onCreate until onDestroy, or until the server returns a status_code other
 * than 9, which clears the session and restarts at SplashScreen.
 */
package com.dalvirio.hazem.movie.ui.mobileui.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dalvirio.hazem.movie.R;
import com.dalvirio.hazem.movie.adapter.CustomExpandableListAdapter;
import com.dalvirio.hazem.movie.model.BoxesModel;
import com.dalvirio.hazem.movie.ui.SplashScreen;
import com.dalvirio.hazem.movie.ui.mobileui.fragment.CatchupFragment;
import com.dalvirio.hazem.movie.ui.mobileui.fragment.CategoryList;
import com.dalvirio.hazem.movie.ui.mobileui.fragment.ChannelFragment;
import com.dalvirio.hazem.movie.ui.mobileui.fragment.FavouriteActivity;
import com.dalvirio.hazem.movie.ui.mobileui.fragment.HotstarListFragment;
import com.dalvirio.hazem.movie.ui.mobileui.fragment.MoviesFragment;
import com.dalvirio.hazem.movie.ui.mobileui.fragment.MyRequetsListFragment;
import com.dalvirio.hazem.movie.ui.mobileui.fragment.PermiumSportsFragment;
import com.dalvirio.hazem.movie.ui.mobileui.fragment.SeriesListFragment;
import com.dalvirio.hazem.movie.ui.mobileui.fragment.StandardTVFragment;
import com.dalvirio.hazem.movie.utils.Contact;
import com.dalvirio.hazem.movie.utils.ExpandableListDataPump;
import com.dalvirio.hazem.movie.utils.LoginSession;
import com.google.android.material.tabs.TabLayout;

import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.crypto.SecretKey;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick serves the four drawer controls registered in onCreate, told apart by comparing view
 * references.
 */
public class TabMainActivity extends AppCompatActivity implements View.OnClickListener {
    FragmentActivity context=this;
    /**
     * Static and reassigned in every onCreate, so they always point at the views of the most
     * recently created instance.
     */
    public static TextView fullnameTXT,usernametxt,daypasstext,boxdevicenumber,mobiledevicenumber;
    ExpandableListView expandableListView;
    /**
     * Static and replaced in onCreate; the request callbacks notify it after they change
     * ExpandableListDataPump's lists.
     */
    public static CustomExpandableListAdapter expandableListAdapter;
    List<String> expandableListTitle;
    HashMap<String, List<String>> expandableListDetail;
    String addMobileUrl="";
    LinearLayout movieLayut,ipivLayout;
    Button  channel_BTN_CARD,removeBTn;
    /**
     * Kept in the same order as ExpandableListDataPump.connectedBoxes (boxes first, then mobiles),
     * so one child position indexes both lists when a box is removed.
     */
    List<BoxesModel> boxesModelList =new ArrayList<>();
    ImageView daypassimage;
    static SecretKey secret;
    /**
     * These URLs are built when the instance is constructed, so they capture Contact's username,
     * password and token at that moment; later changes to Contact reach only a new instance.
     */
    String fiveDaysPass ="https://api.streamhub.example/api?username="+ Uri.encode(Contact.usernameString)+"&task=get5dayBypass&option=com_jsonapi&format=json&version=v2&password="+ Uri.encode(Contact.passwordString)+"&digest="+ Contact.token;
    String oneDayPassURl ="https://api.streamhub.example/api?username="+ Uri.encode(Contact.usernameString)+"&task=get1dayBypass&option=com_jsonapi&format=json&version=v2&password="+ Uri.encode(Contact.passwordString)+"&digest="+ Contact.token;
    String statepass ="https://api.streamhub.example/api?username="+ Uri.encode(Contact.usernameString)+"&task=isbypassactive&option=com_jsonapi&format=json&version=v2&digest="+ Contact.token;
    String getBoxesNu ="https://api.streamhub.example/api?username="+ Uri.encode(Contact.usernameString)+"&task=devicelist&option=com_jsonapi&format=json&version=v2&digest="+ Contact.token;
    String favIPIV="https://api.streamhub.example/api?task=channel_favorite&option=com_jsonapi&format=json&user="+ Uri.encode(Contact.usernameString)+"&version=v2&device=box&digest="+ Contact.token;
    String favMove="https://api.streamhub.example/api?sort=added%2CDESC&task=movies&option=com_jsonapi&format=json&version=v2&user="+ Uri.encode(Contact.usernameString)+"&page=1&favorite=1&digest="+ Contact.token;
   String getFullUser ="https://www.memberhub.example/amember/api/check-access/by-login?_key=YOUR_API_KEY&login="+ Uri.encode(Contact.usernameString)+"&pass="+ Uri.encode(Contact.passwordString);
    ActionBarDrawerToggle mDrawerToggle;
    Toolbar toolbar;
    DrawerLayout drawer;

    RelativeLayout mDrawerPane;
    public static TextView titletoolbar;
    /**
     * Order must match the positions handled in ViewPagerAdapter.getItem (0 to 7); its length also
     * sets the page count.
     */
    public static final String[] pageTitle = {
            "Premium IPTV", "Catchup", "Movies", "Standard TV", "Premium Sports", "My Requests", "Series", "Hotstar"};

    public TabMainActivity() throws InvalidKeySpecException, NoSuchAlgorithmException {

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_main);
        // This local shadows the toolbar field, so the field stays unset; the drawer toggle below
        // receives this local.
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null){
            actionBar.setDisplayShowTitleEnabled(false);
        }
         expandableListView = findViewById(R.id.expandableListView);
       // Receives the static adapter before it is reassigned two lines down, so on the first
       // creation in a process it gets null.
       expandableListDetail = ExpandableListDataPump.getData(context,expandableListAdapter);
        // Group order follows the map's key iteration order, not any fixed sequence.
        expandableListTitle = new ArrayList<String>(expandableListDetail.keySet());
        expandableListAdapter = new CustomExpandableListAdapter(this, expandableListTitle, expandableListDetail);
        expandableListView.setAdapter(expandableListAdapter);

        channel_BTN_CARD = findViewById(R.id.channel_BTN_CARD);
        channel_BTN_CARD.setOnClickListener(this);
        ipivLayout = findViewById(R.id.ipivLayout);
        movieLayut=findViewById(R.id.movieLayut);
        movieLayut.setOnClickListener(this);
        ipivLayout.setOnClickListener(this);
        daypassimage=findViewById(R.id.daypass_on);
        fullnameTXT=findViewById(R.id.fullnametext);
        usernametxt=findViewById(R.id.usernametext);
        daypasstext=findViewById(R.id.daypasstext);
        boxdevicenumber=findViewById(R.id.boxdevicenumber);
        mobiledevicenumber=findViewById(R.id.mobiledevicenumber);
        removeBTn=findViewById(R.id.remove_BTN_CARD);
        removeBTn.setOnClickListener(this);
        // First fill of the drawer; the three requests run independently and their responses may
        // arrive in any order.
        getUser(context,getFullUser,usernametxt,fullnameTXT);
        getBoxes(context,getBoxesNu,boxdevicenumber, mobiledevicenumber);
        getDayPassStatus(context,statepass,daypasstext,daypassimage);


        drawer = findViewById(R.id.drawerLayout);
         mDrawerToggle = new ActionBarDrawerToggle(this, drawer,toolbar,R.string.drawer_open,  R.string.drawer_close) {
             @Override
             public void onDrawerClosed(View view) {
                 invalidateOptionsMenu();
                 // Closing the drawer collapses the first three groups, so the drawer reopens with
                 // them folded.
                 expandableListView.collapseGroup(0);
                 expandableListView.collapseGroup(1);
                 expandableListView.collapseGroup(2);

             }

             @Override
             public void onDrawerOpened(View drawerView) {
                 invalidateOptionsMenu();
                // Each opening refetches; getUser and getBoxes clear their lists at once, so those
                // groups show empty until the responses arrive.
                getUser(context,getFullUser,usernametxt,fullnameTXT);
                getBoxes(context,getBoxesNu,boxdevicenumber, mobiledevicenumber);
                getDayPassStatus(context,statepass,daypasstext,daypassimage);
             }
         };


        // Registers this device's session once per creation, not on drawer openings.
        addDevice(context);
        drawer.addDrawerListener(mDrawerToggle);
         mDrawerToggle.syncState();
        titletoolbar=findViewById(R.id.title_toolbar);
        final TabLayout tabLayout = findViewById(R.id.tab_layout_activity3);
        ViewPager pager= findViewById(R.id.viewPager);
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        // Keeps the toolbar title in step with swipes and tab taps after setup.
        PageChangeListener pageChangeListener=new PageChangeListener();
        pager.addOnPageChangeListener(pageChangeListener);
        tabLayout.setupWithViewPager(pager);
        // The TabLayout asked every page's title above; the toolbar names the page shown.
        titletoolbar.setText(pageTitle[pager.getCurrentItem()]);
        // Listview Group expanded listener
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {

            }
        });

        // Listview Group collasped listener
        expandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

            @Override
            public void onGroupCollapse(int groupPosition) {

            }
        });

        // Listview on child click listener
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                Log.e("aaaaa",groupPosition+","+childPosition);
                // The child is matched by its text; only the two day-pass labels send a request,
                // any other child does nothing here.
                final String selected = (String) expandableListAdapter.getChild(groupPosition, childPosition);

                if (selected.equals("1 Day pass")){

                    // The last argument only picks the success toast: 1 for the one-day text, 2
                    // for the five-day text.
                    activateDaypass(context,oneDayPassURl,1);
                }else if( selected.equals("5 Days pass")) {
                    activateDaypass(context,fiveDaysPass,2);

                }


                // Returning false leaves the click unconsumed, so ExpandableListView's default
                // handling still runs.
                return false;
            }
        });
        startRepeatingTask();
    }



    private class DrawerItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        }
    }

    /********
     * Creating ViewPagerAdapter Class
     *******/
    private class ViewPagerAdapter extends FragmentPagerAdapter {

        /**
         * Eight pages, one per entry in pageTitle.
         */
        private int PAGE_COUNT = pageTitle.length;

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        // Override this method to set Fragments in our ViewPager
        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when it has no fragment for a position; pages 0
            // to 4 get the activity as context, 5 to 7 use no-argument constructors, and getCount
            // keeps position below 8.
            if (position == 0) {
                return new ChannelFragment(context);
            } else if (position == 1) {
                return new CatchupFragment(context);
            } else if (position == 2) {
                return new MoviesFragment(context);
            } else if (position == 3) {
                return new StandardTVFragment(context);
            } else if (position == 4) {
                return new PermiumSportsFragment(context);
            }else if (position == 5) {
                return new MyRequetsListFragment();
            }
            else if (position == 6) {
                return new SeriesListFragment();
            }
            else if (position == 7) {
                return new HotstarListFragment();
            }


            return null;
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Writing the toolbar here means the last title asked for wins; setupWithViewPager
            // asks for positions 0 to 7 in order, leaving "Hotstar" until onCreate resets it.
            titletoolbar.setText(pageTitle[position]);
            return pageTitle[position];
        }
    }
    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int i, float v, int i1) {}

        @Override
        public void onPageSelected(int i) {
            titletoolbar.setText(pageTitle[i]);
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }
  /**
   * Parses the response for "success": false shows the server's "reason", true shows the toast
   * chosen by daynumber and switches the icon to on. The day-pass text view changes only on the
   * next getDayPassStatus. A missing key raises JSONException, which is only printed.
   */
  public void activateDaypass(Context context, String Url, int daynumber){ RequestQueue queue = Contact.getRequestQueue(context);

                      StringRequest sr = new StringRequest(Request.Method.GET,Url, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // response
                            Log.w("12121",response);

                            try {
                                JSONObject jSONObject=new JSONObject(response);
                                boolean success=jSONObject.getBoolean("success");
                                if (!success){
                                    String reason=jSONObject.getString("reason");
                                    Toast.makeText(context,reason,Toast.LENGTH_LONG).show();
                                }else if (daynumber==1){

                                    Toast.makeText(context,"1 day pass has been activated",Toast.LENGTH_LONG).show();
                                    daypassimage.setImageResource(R.drawable.day_pass_on);
                                }else   if (daynumber==2){
                                    Toast.makeText(context,"5 days pass has been activated",Toast.LENGTH_LONG).show();
                                    daypassimage.setImageResource(R.drawable.day_pass_on);

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Toast.makeText(context,"please check your network",Toast.LENGTH_LONG).show();
                                }
                            }
                    ) ;
                    queue.add(sr);
                    }

    /**
     * Sends a deletesessions request; any response that parses as JSON clears the device lists
     * without looking at its contents, while a non-JSON body leaves them unchanged.
     */
    public void removeAll( Context context, CustomExpandableListAdapter adapter){

        String  username= Contact.usernameString;
        String  password= Contact.passwordString;
        String   digest= Contact.token;
        String  Url="https://api.streamhub.example/api?username="+Uri.encode(username)+"&task=deletesessions&option=com_jsonapi&format=json&version=v2&password="+Uri.encode(password)+"&digest="+digest;
        RequestQueue queue = Contact.getRequestQueue(context);
        StringRequest  sr = new StringRequest(Request.Method.GET,Url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.w("12121",response);
                try {
                    JSONObject jSONObject=new JSONObject(response);
                    // Both lists are cleared together so their indexes stay aligned.
                    ExpandableListDataPump.connectedBoxes.clear();
                    boxesModelList.clear();
                    adapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context,"please check your network",Toast.LENGTH_LONG).show();
            }
        }) ;
        queue.add(sr);
    }

    /**
     * Clears the subscription list at once, then fills it from the account response. The body must
     * hold "ok", "name", "login" and a "subscriptions" object, or the JSONException skips every
     * update.
     */
    public void getUser(Context context, String Url, final TextView userNameTXT, final TextView fullNameTXT){
        ExpandableListDataPump.subscription.clear();
        RequestQueue queue = Contact.getRequestQueue(context);
        StringRequest sr = new StringRequest(Request.Method.GET,Url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // response
                Log.e("RRRR",response);
                Log.e("RRRR",response);
                JSONObject jsonObject=null;
                try {
                    jsonObject=new JSONObject(response);
                    // The value of "ok" never steers anything; getBoolean still throws if the key
                    // is absent, which stops the name and subscription updates.
                    boolean  ok=jsonObject.getBoolean("ok");
                    String name= jsonObject.getString("name");
                    String login=jsonObject.getString("login");
                    fullNameTXT.setText(name);
                    userNameTXT.setText(login);
                    JSONObject jsonObject1=jsonObject.getJSONObject("subscriptions");
                    // Each subscription key and value becomes one child line; for example key "7"
                    // with value "active" gives "7 : active".
                    for (Iterator<String> keys = jsonObject1.keys(); keys.hasNext(); ) {
                        String product = keys.next();
                        ExpandableListDataPump.subscription.add(product + " : " + jsonObject1.getString(product));
                    }
                    expandableListAdapter.notifyDataSetChanged();
            }catch (JSONException e) {
                e.printStackTrace();
            }

        }
    },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context,"please check your network",Toast.LENGTH_LONG).show();
            }
    }) ;
            queue.add(sr);
    }

    /**
     * Clears connectedBoxes at once and boxesModelList when the response arrives. It expects
     * "boxes" and "mobiles" arrays: with 2 boxes and 1 mobile the views show "2" and "1", and both
     * lists end with 3 entries, indexes 0 and 1 for boxes and 2 for the mobile.
     */
    public void getBoxes(Context context, String Url, final TextView boxesText, final TextView mobileText){
        ExpandableListDataPump.connectedBoxes.clear();
        RequestQueue queue = Contact.getRequestQueue(context);
        StringRequest sr = new StringRequest(Request.Method.GET,Url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("New Dev",response);
                boxesModelList.clear();
                JSONObject jsonObject=null;
                try {
                    jsonObject=new JSONObject(response);
                    JSONArray jsonArray=jsonObject.getJSONArray("boxes");
                    JSONArray jsonArray2=jsonObject.getJSONArray("mobiles");
                    int totalmobile=jsonArray2.length();
                    boxesText.setText(String.valueOf(jsonArray.length()));
                    mobileText.setText(String.valueOf(totalmobile));
                    // Each device becomes one BoxesModel and one three-line text entry, appended
                    // in step so the two lists stay parallel.
                    for (int i=0; i<jsonArray.length();i++){
                        JSONObject jsonObject1=jsonArray.getJSONObject(i);
                        boxdevicenumber.setText(String.valueOf(jsonArray.length()));
                        String sessionid=jsonObject1.getString("session_id");
                        String  devicetype=jsonObject1.getString("device_type");
                        String IP =jsonObject1.getString("remote_addr");
                        String APPVERSION=jsonObject1.getString("App_Version");;
                        // BoxesModel is built from the same JSON object; removal later reads its
                        // session id through getSession_id.
                        boxesModelList.add(new BoxesModel(jsonObject1));
                        ExpandableListDataPump.connectedBoxes.add("Device name :"+APPVERSION+"\n"+"Device type :"+devicetype+"\n"+"IP:"+IP);
                    }
                    JSONArray jsonArray1=jsonObject.getJSONArray("mobiles");
                    for (int i=0; i<jsonArray1.length();i++) {
                        JSONObject jsonObject1 = jsonArray1.getJSONObject(i);
                        String sessionid = jsonObject1.getString("session_id");
                        String devicetype = jsonObject1.getString("device_type");
                        String IP = jsonObject1.getString("remote_addr");
                        String APPVERSION=jsonObject1.getString("App_Version");;
                        boxesModelList.add(new BoxesModel(jsonObject1));
                        ExpandableListDataPump.connectedBoxes.add("Device name :"+APPVERSION+"\n"+"Device type :"+devicetype+"\n"+"IP:"+IP);

                    }
                    expandableListAdapter.notifyDataSetChanged();

                    // Registered again on every successful response. The child position is taken
                    // as an index into boxesModelList, which depends on the shared order above;
                    // removeBox uses only childPosition.
                    expandableListAdapter.setOnBoxRemove(new CustomExpandableListAdapter.OnBoxRemove() {
                        @Override
                        public void onBoxRemove(int groupPosition, int childPosition) {
                            removeBox(context,boxesModelList.get(childPosition).getSession_id(),groupPosition,childPosition);
                        }
                    });

                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context,"please check your network",Toast.LENGTH_LONG).show();
            }
        }) ;
        queue.add(sr);
    }

    /**
     * Asks for confirmation first; only "yes" sends the removedevice request with the box's
     * session id.
     */
    public void removeBox(Context context,String session_id,int groupPosition ,int childPos) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle("AStreamWeb");
        dialog.setMessage("Are you want to remove this box ? ");
        dialog.setPositiveButton("yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, int i) {
                String url =  "https://api.streamhub.example/api?username="+ Uri.encode(Contact.usernameString)+"&task=removedevice&session="+session_id+"&option=com_jsonapi&format=json&version=v2&password="+Uri.encode(Contact.passwordString)+"&digest="+Contact.token;
                RequestQueue queue = Contact.getRequestQueue(context);
                StringRequest sr = new StringRequest(Request.Method.GET, url, new Response.Listener<String>(){
                    @Override
                    public void onResponse(String response) {
                        // The response body is not read; any success removes index childPos from
                        // both lists as they stand when the response arrives, then refreshes the
                        // list.
                        boxesModelList.remove(childPos);
                        ExpandableListDataPump.connectedBoxes.remove(childPos);
                        expandableListAdapter.notifyDataSetChanged();
                        dialogInterface.dismiss();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(context,"please check your network",Toast.LENGTH_LONG).show();
                        dialogInterface.dismiss();
                    }
                }
                );

                queue.add(sr);
            }
        });
        dialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();

            }
        });
        dialog.create().show();

    }

    /**
     * Reads the boolean "active": true sets the on icon and "Day pass:Active", false sets the off
     * icon and "Day pass:Disable"; a missing key leaves both unchanged.
     */
    public void getDayPassStatus(Context context, String Url, final TextView daypassText, final ImageView passIconImage){
        RequestQueue queue = Contact.getRequestQueue(context);
        StringRequest sr = new StringRequest(Request.Method.GET,Url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // response
                JSONObject jsonObject=null;
                try {
                    jsonObject=new JSONObject(response);
                    boolean  active=jsonObject.getBoolean("active");
                    if (active){
                        passIconImage.setImageResource(R.drawable.day_pass_on);
                        daypassText.setText("Day pass:Active");

                    }else {passIconImage.setImageResource(R.drawable.day_pass_of);
                    daypassText.setText("Day pass:Disable");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context,"please check your network",Toast.LENGTH_LONG).show();
            }
        }) ;
        queue.add(sr);
    }

    @Override
    public void onClick(View v) {
        // Both favourite screens open the same activity; the bundle's "url" picks the list to load
        // and "numb" is 1 for movies, 2 for channels.
        if (v ==movieLayut){
            Intent intent=new Intent(TabMainActivity.this,FavouriteActivity.class);
            Bundle bundle=new Bundle();
            bundle.putString("url",favMove);
            bundle.putInt("numb",1);
            intent.putExtras(bundle);
            startActivity(intent);
        }else if (v ==ipivLayout){
            Intent intent=new Intent(TabMainActivity.this,FavouriteActivity.class);
            Bundle bundle=new Bundle();
            bundle.putString("url",favIPIV);
            bundle.putInt("numb",2);
            intent.putExtras(bundle);
            startActivity(intent);
        }else if (v==removeBTn){
            removeAll(context,expandableListAdapter);
        }else if (v==channel_BTN_CARD){
            context.startActivity(new Intent(context, CategoryList.class));

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Sign-out clears the stored login, then still falls through to the default handling.
        if (item.getItemId() == R.id.sign_out) {
            LoginSession.clearData(this,true);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawerLayout);
        // Back closes an open drawer first and leaves the activity only when the drawer is already
        // closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Synced again after state restore so the toggle icon matches whether the drawer is open.
        mDrawerToggle.syncState();
    }
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }


    /**
     * Built on the thread that constructs the activity, so the repeating task runs on that
     * thread's looper.
     */
    Handler mHandler = new Handler();

    // Re-checks the login session every two minutes
    Runnable mHandlerTask = new Runnable() {
        @Override
        public void run() {
            // Credentials come from LoginSession on each run, and the token from Contact at run
            // time, unlike the fields above, which were fixed at construction.
            String session = TabMainActivity.getDeviceId(TabMainActivity.this);
            String userName = LoginSession.getUserName(TabMainActivity.this);
            String userPassword= LoginSession.getUserPassword(TabMainActivity.this);
            String token=Contact.token;
            String logurl="https://api.streamhub.example/api?task=checklogin&option=com_jsonapi&format=json&session="+session+"&user="+Uri.encode(userName)+"&version=v2&device=mobile&password="+Uri.encode(userPassword)+"&digest="+token;
            checkLogin(TabMainActivity.this,logurl);
            // Reschedules itself whatever the response, so checks continue until the callbacks are
            // removed.
            mHandler.postDelayed(mHandlerTask, INTERVAL);
        }
    };
    public void startRepeatingTask() {

        // The first run is synchronous, so one login check goes out straight away in onCreate and
        // then every INTERVAL.
        mHandlerTask.run();
    }
    public void stopRepeatingTask() {
        mHandler.removeCallbacks(mHandlerTask);
    }

    @Override
    public void onDestroy() {
        // Removes the pending run so no check fires after the activity is gone.
        stopRepeatingTask();
        super.onDestroy();
    }
    /**
     * 1000 × 60 × 2 = 120000 ms, two minutes between login checks.
     */
    public static final int INTERVAL = 1000*60*2;


    /**
     * A response whose status_code is not 9 ends the session. "status" is read first, so its
     * absence throws before the code is checked; a missing "reason" throws after the first toast
     * and skips clearing the session and the restart. Network errors are ignored.
     */
    public void checkLogin(Context context, final String Url) {
        final StringRequest strReq = new StringRequest(Request.Method.GET,
                Url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("nnnn",response);
                Log.e("nnnn",response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String message = jsonObject.getString("status");
                    if (jsonObject.getInt("status_code")!=9) {
                        Toast.makeText(context, "You  must login again",Toast.LENGTH_LONG).show();
                        String reason = jsonObject.getString("reason");
                        LoginSession.clearData(context, true);
                        Toast.makeText(context, reason, Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(context, SplashScreen.class);
                        // NEW_TASK with CLEAR_TASK empties the existing task, so Back from the
                        // splash screen cannot return here.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(intent);
                        // Cancels the pending check so no more login requests are sent after the
                        // forced sign-out.
                        mHandler.removeCallbacks(mHandlerTask);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        // Timeout of 120000 ms, equal to INTERVAL, with the default retry count and a backoff
        // multiplier of 1, so every retry keeps the same timeout.
        strReq.setRetryPolicy(new DefaultRetryPolicy(1000*60*2,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1f));
        // Cache is off so every check reaches the server instead of reusing an earlier reply.
        strReq.setShouldCache(false);
        RequestQueue requestQueue = Contact.getRequestQueue(context);
        requestQueue.add(strReq);
    }

    /**
     * ANDROID_ID serves as the session value in both the login check and the startapi request.
     */
    public static String getDeviceId(Context context){
        return  Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Chains two requests: checklogin first, then, on any successful response, startapi with the
     * device name. The startapi reply is only parsed into a local string, and failures in either
     * step are only logged.
     */
    public void addDevice( Context context){
        String loginURL ="https://api.streamhub.example/api?task=checklogin&option=com_jsonapi&format=json&session="+ TabMainActivity.getDeviceId( context)+"&user="+ Uri.encode(Contact.usernameString)+"&version=v2&device=mobile&password="+ Uri.encode(Contact.passwordString)+"&digest="+ Contact.token;
        String url =   "https://api.streamhub.example/api?username="+ Uri.encode(Contact.usernameString)+"&task=startapi&option=com_jsonapi&format=json&session="+ TabMainActivity.getDeviceId( context)+"&version=v2&v="+Uri.encode(getDeviceName())+"&password="+ Uri.encode(Contact.passwordString)+"&digest="+ Contact.token;
        RequestQueue queue = Contact.getRequestQueue(context);
        StringRequest sr2 = new StringRequest(Request.Method.GET,loginURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("DevNew",response);
                StringRequest sr = new StringRequest(Request.Method.GET,url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("DevNew",response);
                        try {
                            JSONObject jSONObject=new JSONObject(response);
                            String status="status : "+jSONObject.getString("status") + "\n" +"Reason : "+jSONObject.getString("reason");
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }




                    }
                },new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Log.e("Dev","error jl");
                    }
                }) ;
                Contact.getRequestQueue(context).add(sr);


            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.e("Dev","error jl");
            }
        }) ;
        queue.add(sr2);




    }

    /**
     * Avoids repeating the maker: "acme" with model "acme X1" gives "Acme X1", and with model "X1"
     * also gives "Acme X1". startsWith is case-sensitive, so "acme" with model "Acme X1" gives
     * "Acme Acme X1".
     */
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }


    /**
     * Returns "" for null or empty input; otherwise only the first character is upper-cased and
     * the rest is left as is.
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }
}
