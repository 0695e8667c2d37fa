/*
 * Signs a user in against a remote JSON API and sends them to the next screen. onCreate restores
 * saved category selections into shared Contact state. If LoginSession already holds a login, it
 * jumps straight to TabMainActivity; otherwise it wires the login button. onClick stores the typed
 * credentials in Contact and calls fetch with ID 1, whose response handler picks the next step
 * from status_code. When the server answers 3, showDialog asks for confirmation, and removeAll
 * sends a session-delete request and then runs fetch again with the same credentials.
 */
package com.dalvirio.hazem.movie.ui.mobileui.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dalvirio.hazem.movie.R;
import com.dalvirio.hazem.movie.model.UserModel;
import com.dalvirio.hazem.movie.ui.mobileui.fragment.CategoryList;
import com.dalvirio.hazem.movie.utils.Contact;
import com.dalvirio.hazem.movie.utils.LoginSession;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener, CheckBox.OnCheckedChangeListener {

    private static final String ALLOWED_CHARACTERS = "0123456789qwertyuiopasdfghjklzxcvbnm";
    /**
     * Static so the Volley callbacks in fetch can reach them; each onCreate overwrites them with
     * the views of the newest instance.
     */
    public static Button loginButton;
    public static CheckBox checkbox;
    SharedPreferences shared;

    public static ProgressBar progressBar;
    RelativeLayout root;
    Context context = this;
    private EditText userNameET;
    private EditText passwordET;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // The saved list is loaded twice, once for the count and again for the copy kept in
        // Contact. Selections are restored only when more than one category is saved; with zero or
        // one, Contact.categoryModels keeps whatever it already held.
        int savedCategoryCount = Contact.loadSharedPreferencesLogList(context).size();
        if(savedCategoryCount > 1) {
            Contact.categoryModels = Contact.loadSharedPreferencesLogList(context);

            Contact.selected = new ArrayList<>();
            Contact.selectCatID = "";
            // Builds selectCatID as a comma-terminated id list in list order, e.g. selected ids 4
            // and 7 give "4,7,", while Contact.selected collects the matching models.
            for (int i = 0; i < Contact.categoryModels.size(); i++) {
                if (Contact.categoryModels.get(i).isSelected()) {
                    Contact.selected.add(Contact.categoryModels.get(i));
                    Contact.selectCatID += Contact.categoryModels.get(i).getIdCode() + ",";
                }
                if (Contact.selected.size() > 0) {
                    Contact.selectCatID = Contact.selectCatID;
                }
            }
        }

        // A stored login skips the form: credentials go into Contact for later requests and
        // TabMainActivity starts. finish() does not return from onCreate, so the view lookups
        // below still run.
        if (LoginSession.isLoggedIn(this)) {
            Contact.usernameString = LoginSession.getUserName(this);
            Contact.passwordString = LoginSession.getUserPassword(this);

            Intent i = new Intent(LoginActivity.this, TabMainActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            ((Activity) context).finish();
        }

        checkbox = findViewById(R.id.checkbox22);

        checkbox.setSelected(true);
        root = findViewById(R.id.rootLayout);
        userNameET = findViewById(R.id.userName_ET);
        passwordET = findViewById(R.id.password_ET);

        progressBar = findViewById(R.id.progressBar2);
        // Only the login button gets this activity as click listener, and onClick matches on it by
        // reference.
        loginButton = findViewById(R.id.login_BTN_CARD);

        loginButton.setOnClickListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        if(v == loginButton){
            // Progress stays visible and the button stays disabled until fetch's response or error
            // handler restores both, so a second tap cannot start another request meanwhile.
            progressBar.setVisibility(View.VISIBLE);
            loginButton.setClickable(false);
            Contact.usernameString = userNameET.getText().toString();
            Contact.passwordString = passwordET.getText().toString();
            // The Android ID is the session parameter. Username and password are URI-encoded so
            // characters like & or spaces cannot split the query, while session and Contact.token
            // are appended as they are. This request sends device=mobile.
            String session = getDeviceId(context);
            fetch(context,1,"https://api.streaming.example/api?task=checklogin&option=com_jsonapi&format=json&session=" + session + "&user=" + Uri.encode(Contact.usernameString) + "&version=v2&device=mobile&password=" + Uri.encode(Contact.passwordString) + "&digest=" + Contact.token,Contact.usernameString,Contact.passwordString);
        }
    }


    // Returns the device's Android ID, used as the session id.
    public static String getDeviceId(Context context) {
        String deviceId = Settings.Secure.getString(
                context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return deviceId;
    }

    /**
     * Non-cancelable, so the user must pick one button. Yes dismisses and calls removeAll with the
     * same credentials, using the activity's own context field; No only dismisses and leaves the
     * form as it is.
     */
    public void showDialog(final Context context, String message, final String username, final String password){
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_many_boxes);

        TextView textView = dialog.findViewById(R.id.text_dialog);
        textView.setText(message);

        Button yes = dialog.findViewById(R.id.yes_dialog);
        Button no = dialog.findViewById(R.id.btn_dialog);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                removeAll(LoginActivity.this.context,username,password);
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Sends a GET through the queue from Contact.getRequestQueue. Only ID 1 resets the progress
     * bar and button and parses the JSON; any other ID just logs the response. Username and
     * password come in separately so the success branch can persist them and the dialog can reuse
     * them.
     */
    public void fetch(final Context context, final int ID, final String url, final String username, final String password){
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("nnnn",response);

                Log.e("LoginResponse",response);
                if(ID==1){
                    progressBar.setVisibility(View.GONE);
                    loginButton.setClickable(true);
                    try {
                        SharedPreferences sharedPreferences = context.getSharedPreferences("loginfile", Context.MODE_PRIVATE);

                        JSONObject jsonObject;
                        jsonObject = new JSONObject(response);
                        String status = jsonObject.getString("status");
                        // status_code must be an integer field. A missing key or a non-JSON body
                        // throws JSONException, which is only printed, so the user sees nothing
                        // beyond the re-enabled button.
                        int status_code = jsonObject.getInt("status_code");
                        // Code 3 opens the remove-sessions dialog and also toasts the server's
                        // reason text.
                        if(status_code == 3){
                            String message = jsonObject.getString("reason");
                            showDialog(context,"You are using too many devices, do you want want to kill all devices ?",username,password);
                            Toast.makeText(context,message,Toast.LENGTH_LONG).show();
                        }
                        else if (status_code == 9){
                            Toast.makeText(context,"Login Success",Toast.LENGTH_LONG).show();
                            LoginSession.setUserDataLogin(context, new UserModel(username, password), true);

                                // my_first_time defaults to true, so the first successful login on
                                // this install opens CategoryList and then stores false. Every
                                // later login opens TabMainActivity.
                                if (sharedPreferences.getBoolean("my_first_time", true)) {
                                    Intent i = new Intent(context, CategoryList.class);
                                    context.startActivity(i);
                                    ((Activity) context).finish();
                                    sharedPreferences.edit().putBoolean("my_first_time", false).apply();

                                } else {
                                    Intent i = new Intent(context, TabMainActivity.class);
                                    context.startActivity(i);
                                    ((Activity) context).finish();
                                }

                        }
                        else {
                            // Any other code shows the server's reason; if that key is missing,
                            // control ends in the catch below.
                            String mess = jsonObject.getString("reason");
                            Toast.makeText(context,mess,Toast.LENGTH_LONG).show();

                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // The button is reset only for ID 1, but the network toast appears for every
                // failed request.
                if(ID==1){
                    progressBar.setVisibility(View.GONE);
                    loginButton.setClickable(true);
                }
                Toast.makeText(context,"please check your network",Toast.LENGTH_LONG).show();
            }
        });
        // 120,000 ms for the first attempt and one retry. With Volley's default multiplier of 1,
        // the retry's timeout grows to 240,000 ms, so a dead connection can hold the spinner about
        // six minutes.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(120*1000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        RequestQueue requestQueue= Contact.getRequestQueue(context);
        requestQueue.add(stringRequest);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {



    }


    /**
     * Asks the server to delete this user's sessions using the same credentials and token. Any
     * reply that parses as JSON leads to a fresh login through fetch with ID 1, so the usual
     * status handling applies again. The reply's contents are never checked; only a parse failure
     * stops the retry.
     */
    public void removeAll(final Context context,final String username, final String password){
        String digest = Contact.token;
        StringRequest sr = new StringRequest(Request.Method.GET,"https://api.streaming.example/api?username="+Uri.encode(username)+"&task=deletesessions&option=com_jsonapi&format=json&version=v2&password="+Uri.encode(password)+"&digest="+digest, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.w("12121",response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Session and token are read again when the reply arrives, so the retry
                        // uses the current Contact.token. This retry sends device=box rather than
                        // mobile.
                        String session = getDeviceId(context);
                        String user = username;
                        String digest = Contact.token;
                        fetch(context,1,"https://api.streaming.example/api?task=checklogin&option=com_jsonapi&format=json&session=" + session + "&user=" + Uri.encode(user) + "&version=v2&device=box&password=" + Uri.encode(password) + "&digest=" + digest,username,password);


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure ends the flow here. No reset is needed because the earlier
                // fetch response already hid the progress bar and re-enabled the button.
                Toast.makeText(context,"Please cheek your network",Toast.LENGTH_LONG).show();
            }
        });
        Contact.getRequestQueue(context).add(sr);
    }



}
