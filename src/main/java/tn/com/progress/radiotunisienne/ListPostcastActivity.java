/*
 * Shows a list of podcast items in one of three modes, chosen by the "mode" extra: a radio's
 * programs, news bulletins, or the emissions of one program. In program and news modes,
 * checkDataWs hands a fresh Bundle to a FetchDataWS task that fills the list. It also installs
 * click handlers that read that same allData field. A program click reopens this activity in
 * emission mode with the Bundle and the clicked index; emission mode then builds a LazyAdapter
 * from the Bundle's "Em"+leProg array. Item clicks and the back key are routed through the
 * PodcastGroup or AkhbarGroup host, which swaps in the new activity's view.
 */
package tn.com.progress.radiotunisienne;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

public class ListPostcastActivity extends Activity {
    ListView list;
    LazyAdapter adapter;

    Bundle allData;

    /**
     * Before onCreate runs this is -1; onCreate first sets podcastProgramMode, which stays the
     * mode when the intent carries no extras.
     */
    int thisMode = -1;
    /**
     * Used as an index into Constantes.radioNames, podcastURL and akhbarURL, so it must lie within
     * those arrays.
     */
    int laRadio = 0;
    /**
     * Index into the "title" array of allData and the suffix of the "Em" key, e.g. 2 reads "Em2".
     */
    int leProg = 0;

    /**
     * Set true as soon as a fetch is started, not when it finishes; it only stops onResume from
     * starting a second fetch.
     */
    boolean dataReady;

    public Toast errorToast;



    /** Called when the activity is first created. */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built once and handed to each FetchDataWS task.
        errorToast = Toast.makeText(getApplicationContext(), "عفوا, توجد صعوبات تقنية عند الاتصال بالموزع. الرجاء المحاولة مرة اخرى.", Toast.LENGTH_SHORT);

        dataReady = false;

        Bundle myExtras;

        thisMode = Constantes.podcastProgramMode;


        setContentView(R.layout.listview);
        list = (ListView)findViewById(R.id.list);
        TextView listeTitle = (TextView) findViewById(R.id.titleList) ;
        ImageButton btnRefresh = (ImageButton) findViewById(R.id.refresh);
        LinearLayout layTitle = (LinearLayout) findViewById(R.id.layoutTitle) ;
        layTitle.setVisibility(View.VISIBLE);
        listeTitle.setVisibility(View.VISIBLE);
        btnRefresh.setVisibility(View.VISIBLE);
        btnRefresh.setClickable( true );

        btnRefresh.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                checkDataWs();

            }
        });


        // Bundle.getInt returns 0 for a missing key, so an absent "radio" or "leProg" selects
        // index 0, and an absent "mode" replaces the default with 0.
        myExtras = getIntent().getExtras();

        if (myExtras != null) {
            Log.d("List", "mode=" + myExtras.getInt("mode"));
            Log.d("List", "radio=" + myExtras.getInt("radio"));

            thisMode = myExtras.getInt("mode");
            laRadio =  myExtras.getInt("radio");
            leProg =  myExtras.getInt("leProg");
            allData = myExtras.getBundle("allData");

        }

        // Placeholder that the branches below overwrite when the mode is program, news or
        // emission.
        listeTitle.setText("Hello");

        if (thisMode == Constantes.podcastProgramMode || thisMode == Constantes.podcastAkhbarMode ) {

            if (thisMode == Constantes.podcastProgramMode) {
                listeTitle.setText("بودكاست "+ Constantes.radioNames[laRadio]);

            }

            if (thisMode == Constantes.podcastAkhbarMode) {
                listeTitle.setText("نشرة اخبار");

            }

            // After starting the fetch, these modes fall into the else branch below and return,
            // leaving the list to the task.
            checkDataWs();


        }

        // Only emission mode with a non-null bundle gets past this point; every other case returns
        // here.
        if (thisMode == Constantes.podcastEmissionMode && allData != null) {

            // leProg must index the "title" array; for example leProg 2 shows the third title.
            listeTitle.setText("بودكاست " + ( allData.getStringArray("title") )[ (leProg) ] );

            // Emission data comes from the passed-in Bundle rather than a fetch, so refresh is
            // hidden.
            btnRefresh.setVisibility(View.GONE);
        } else {
            return;
        }

        String[] em;

        if ( thisMode == Constantes.podcastEmissionMode) {
            if ( allData != null) {
                em = allData.getStringArray("Em" + leProg );

                // The clicked position is sent as "lEmission" together with the whole Bundle, so
                // LiveActivity can look up the item itself.
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Bundle myData = new Bundle();

                        myData.putInt("radio", laRadio);
                        myData.putInt("position", position);
                        myData.putBundle("allData", allData);
                        myData.putInt("radio", laRadio);
                        myData.putInt("leProg", leProg);
                        myData.putInt("lEmission", position);
                        myData.putInt("mode", thisMode);

                        // Started inside PodcastGroup's local activity manager under a fixed id;
                        // replaceView then shows that window's decor view in the group.
                        Intent i = new Intent(PodcastGroup.group, LiveActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        i.putExtras(myData);

                        Window w = PodcastGroup.group.getLocalActivityManager().startActivity("show_play_podcast", i);
                        View wd = w.getDecorView();
                        PodcastGroup.group.replaceView(wd);




                    }
                });
                // The adapter exists only in emission mode; onDestroy and listenerRefresh both
                // depend on it.
                adapter=new LazyAdapter(this, R.drawable.play , em);

                list.setAdapter(adapter);

            }
        }

    }

    /**
     * With no network this only shows a toast and leaves dataReady false, so the next onResume
     * tries again.
     */
    public void checkDataWs() {

        ProgressDialog progressDialog = null;



        if (!HaveNetworkConnection()) {

            Toast.makeText(ListPostcastActivity.this , "الرجاء التثبت من وجود الارتباط بالانترنت", Toast.LENGTH_SHORT).show();



        } else {

            if (thisMode == Constantes.podcastProgramMode || thisMode == Constantes.podcastAkhbarMode ) {
                // The dialog is attached to the hosting parent activity. In any other mode
                // progressDialog stays null when passed on.
                progressDialog = ProgressDialog.show(getParent(), "لحظة من فضلك", "تحميل المعطيات... الرجاء الانتظار قليلا", true);

            }

            // A fresh empty Bundle on every call; the click handlers read the field when clicked,
            // so they see the Bundle from the latest fetch.
            allData = new Bundle();

            if (thisMode == Constantes.podcastProgramMode) {


                // A program click opens another instance of this activity in emission mode,
                // passing the clicked position as leProg.
                list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Bundle myData = new Bundle();


                        myData.putBundle("allData", allData);
                        myData.putInt("mode", Constantes.podcastEmissionMode);
                        myData.putInt("radio", laRadio);
                        myData.putInt("leProg", position);

                        Log.d("List Click", "mode=Emission radio="+ laRadio + " leProg=" + position);

                        Intent i = new Intent(PodcastGroup.group, ListPostcastActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        i.putExtras(myData);

                        Window w = PodcastGroup.group.getLocalActivityManager().startActivity("show_emission_podcast", i);
                        View wd = w.getDecorView();
                        PodcastGroup.group.replaceView(wd);




                    }
                });


                FetchDataWS task = new FetchDataWS(0, list, allData, Constantes.dataTypePodcast, progressDialog, this, errorToast);


                task.execute(new String[]{Constantes.podcastURL[laRadio]});
                // Marked ready right after execute, before any data has arrived.
                dataReady = true;

            }

            if (thisMode == Constantes.podcastAkhbarMode) {

                // A news click always sends leProg 0 and uses the position as lEmission.
                list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Bundle myData = new Bundle();
                        myData.putInt("leProg", 0);
                        myData.putInt("radio", laRadio);
                        myData.putInt("lEmission", position);
                        myData.putBundle("allData", allData);

                        myData.putInt("mode", Constantes.podcastAkhbarMode);

                        Intent i = new Intent(AkhbarGroup.group, LiveActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        i.putExtras(myData);
                        Window w = AkhbarGroup.group.getLocalActivityManager().startActivity("show_play_akhbar", i);
                        View wd = w.getDecorView();
                        AkhbarGroup.group.replaceView(wd);


                    }
                });


                // Unlike the program fetch, the first argument here is laRadio rather than 0.
                FetchDataWS task = new FetchDataWS(laRadio, list, allData, Constantes.dataTypeAkhbar, progressDialog, this, errorToast);


                task.execute(new String[]{Constantes.akhbarURL[laRadio]});
                dataReady = true;

            }
        }

    }

    public void onResume() {
        Log.d("News", "OnResume");
        super.onResume();


        // Fetches only if no fetch was started yet in program or news mode; emission mode never
        // fetches.
        if ( (!dataReady) && (thisMode == Constantes.podcastProgramMode || thisMode == Constantes.podcastAkhbarMode) ) {
            checkDataWs();

        }

    }

    public void onPause() {
        super.onPause();
        Log.d("News", "Pausing");


    }

    @Override
    public void onDestroy() {
        // Stops the image loader's thread before the activity goes away; adapter stays null
        // outside emission mode.
        if ( adapter != null && adapter.imageLoader != null ) {
            adapter.imageLoader.stopThread();
        }
        // Detaches the adapter so the list no longer holds it.
        list.setAdapter(null);
        super.onDestroy();
    }

    /**
     * Dereferences adapter without a check, so it may only be invoked once the adapter has been
     * created in emission mode.
     */
    public View.OnClickListener listenerRefresh = new View.OnClickListener() {
        public void onClick(View v) {
            adapter.imageLoader.clearCache();
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;

        // For the three known modes, Back calls the hosting group's back() and is reported as
        // handled. Any other mode, and every other key, gets the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
           if (thisMode == Constantes.podcastProgramMode || thisMode == Constantes.podcastEmissionMode) {
                PodcastGroup.group.back();
            }
            else if (thisMode == Constantes.podcastAkhbarMode) {
                AkhbarGroup.group.back();
            }
            else {
                return super.onKeyDown(keyCode, event);

            }
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }


    /**
     * Returns true if any network whose type name is WIFI or MOBILE is connected. Connections
     * reported under other type names do not count.
     */
    private boolean HaveNetworkConnection() {
        boolean HaveConnectedWifi = false;
        boolean HaveConnectedMobile = false;

        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] netInfo = cm.getAllNetworkInfo();
        for (NetworkInfo ni : netInfo) {
            if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                if (ni.isConnected())
                    HaveConnectedWifi = true;
            if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                if (ni.isConnected())
                    HaveConnectedMobile = true;
        }
        return HaveConnectedWifi || HaveConnectedMobile;
    }


}
