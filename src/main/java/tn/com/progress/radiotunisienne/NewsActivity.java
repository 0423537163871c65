/*
 * Shows a list of news items fetched from a web service and opens a detail screen for the item the
 * user taps. onCreate builds the title bar, wires the refresh button and the item-click handler,
 * and may start the first fetch. checkNews checks connectivity, shows a progress dialog and hands
 * the list, the shared allData bundle, the dialog and errorToast to FetchDataWS. The click handler
 * later reads parallel string arrays from allData by list position. newsReady makes onResume start
 * a fetch only until one has been launched.
 */
package tn.com.progress.radiotunisienne;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

public class NewsActivity extends Activity {
    ListView list;
    LazyAdapter adapter;
  	/**
  	 * Shared with FetchDataWS in checkNews and read by the click handler under the keys "title",
  	 * "date", "image" and "content"; each array must hold at least position+1 entries for a tapped
  	 * row.
  	 */
  	Bundle allData;
    String[] lesTitres;
	String[] lesImages;
    /**
     * display an error message alert on exception during network communication
     */
    public Toast errorToast;
    /**
     * flag to know if data fetching was already launched
     */
    boolean newsReady;
    public View.OnClickListener listenerRefresh=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
	    	adapter.imageLoader.clearCache();
	    	adapter.notifyDataSetChanged();
		}    	
    };
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//init error toast alert message
		errorToast=Toast.makeText(getApplicationContext(),
		"عفوا, توجد صعوبات تقنية عند الاتصال بالموزع. الرجاء المحاولة مرة اخرى.",Toast.LENGTH_SHORT);
		newsReady=false;
		setContentView(R.layout.listview);
		TextView listeTitle=(TextView)findViewById(R.id.titleList);
		// The refresh button reruns checkNews, so it fetches again even after newsReady is true.
		ImageButton btnRefresh=(ImageButton)findViewById(R.id.refresh);
		LinearLayout layTitle=(LinearLayout)findViewById(R.id.layoutTitle);
		listeTitle.setText("آخر المستجدات");
		layTitle.setVisibility(View.VISIBLE);
		listeTitle.setVisibility(View.VISIBLE);
		btnRefresh.setVisibility(View.VISIBLE);
		btnRefresh.setClickable(true);
		btnRefresh.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				checkNews();
				
			}});
		
		allData = new Bundle();
        list=(ListView)findViewById(R.id.list);
       list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Reads the four arrays at the tapped position; if a key is absent, getStringArray
            // returns null and indexing it throws.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Getting values from selected ListItem
				String newsTitle = allData.getStringArray("title")[position];
                String newsDate = allData.getStringArray("date")[position];
                String newsImage = allData.getStringArray("image")[position];
                String newsContent = allData.getStringArray("content")[position];
                // Starting news details activity
                 Bundle bundle = new Bundle();
                 bundle.putString("title",newsTitle);
                 bundle.putString("content",newsContent);
                 bundle.putString("date",newsDate);
                 bundle.putString("image",newsImage);
                 // The extras use the same four keys that NewsDetails reads back in its onCreate.
                 Intent in = new Intent(NewsActivity.this, NewsDetails.class);
                 in.putExtras(bundle);
                 startActivity(in);

				
            }
        });
       	
        // Without window focus the first fetch is left to onResume, which runs after onCreate and
        // sees newsReady still false.
        if (hasWindowFocus())
        {
        	checkNews();
        }
    }
  /**
   * Offline, only a toast is shown and newsReady stays false, so the next onResume tries again.
   */
  public void checkNews(){
	// first check network is available
		if (HaveNetworkConnection()==false)
		{
			Toast.makeText(this, "الرجاء التثبت من وجود الارتباط بالانترنت", Toast.LENGTH_SHORT).show();
		}
		else
		{
		    // create indeterminate progress dialog for the fetching
			ProgressDialog progressDialog=ProgressDialog.show(this, "لحظة من فضلك", "تحميل المعطيات... الرجاء الانتظار قليلا", true);
	        // launch the fetching web service
	    	FetchDataWS fa=new FetchDataWS(0,list,allData,Constantes.dataTypeNews,progressDialog,this,errorToast);
			// The URL is passed to execute, so the download runs as the task's background work
			// while the progress dialog stays on screen.
			fa.execute(Constantes.newsURL);				
			// Set as soon as the task is launched, not when it succeeds, so a failed download is
			// not retried on resume; only the refresh button retries it.
			newsReady=true;
	        
		}
	
	}
    public void fetchNews(){
    	
    }
    @Override
    public void onResume(){
    	Log.d("News","OnResume");
    	super.onResume();
    	// Starts a fetch on every resume until one has been launched, for example after returning
    	// from the network settings.
    	if(newsReady==false)checkNews();    	
    }
    @Override
    public void onPause(){
    	super.onPause();
    	Log.d("News","Pausing");
    }
	/**
	 * Any exception while stopping the loader or detaching the adapter is printed, and
	 * super.onDestroy still runs afterwards.
	 */
	@Override
	public void onDestroy()
	{try
    {
			// Both checks guard against an adapter or image loader that was never created.
			if (adapter!=null && adapter.imageLoader!=null) 
				adapter.imageLoader.stopThread();
			list.setAdapter(null);
    }
    catch (Exception ex){
    	ex.printStackTrace();
    }
    	super.onDestroy();
	}
    /**
     * Back shows a non-cancelable yes/no dialog and returns true, so the key is consumed; only
     * "yes" finishes the activity. Other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode,KeyEvent event){

	    Log.d("RadioTunisienne", "Key="+keyCode);
	    boolean rep=true;
	    switch (keyCode){
	    case KeyEvent.KEYCODE_BACK:
	    	// ask for confirmation before leaving
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("هل تريد فعلا الخروج ؟")
				       .setCancelable(false)
				       .setPositiveButton("نعم", new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				                NewsActivity.this.finish();
				           }
				       })
				       .setNegativeButton("لا", new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				                dialog.cancel();						                
				           }
				       });
				AlertDialog alert = builder.create();						
				alert.show();
	    	rep=true;
	    	break;
	    default:
		    rep=super.onKeyDown(keyCode,event);
	   }
	 return rep;		         
    }
    public void onListItemClick(ListView parent, View v, int position, long id) {
        Toast.makeText(this, "You have selected "+position, Toast.LENGTH_SHORT).show();
    }
	/**
	 * True if any network whose type name is WIFI or MOBILE (case-insensitive) is connected;
	 * networks of any other type are ignored.
	 */
	private boolean HaveNetworkConnection() {
	    boolean HaveConnectedWifi = false;
	    boolean HaveConnectedMobile = false;

	    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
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
