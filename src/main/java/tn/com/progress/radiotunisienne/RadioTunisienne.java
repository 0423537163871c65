/*
 * Builds the app's main screen as four tabs: news, news podcasts, program podcasts and live. Each
 * tab's content is an intent: NewsActivity, AkhbarGroup, PodcastGroup and LiveActivity. The two
 * group tabs receive a "mode" extra that selects news podcasts or program podcasts. The live tab
 * is selected at startup. Back asks for confirmation before the whole tab screen finishes.
 */
package tn.com.progress.radiotunisienne;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.TabHost;

public class RadioTunisienne extends TabActivity {
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        Resources res= getResources();
        TabHost tabHost=getTabHost();
        TabHost.TabSpec spec;
        
        //news tab       
        Intent intent = new Intent().setClass(this, NewsActivity.class);
        spec = tabHost.newTabSpec("news").setIndicator("المستجدات",
        		res.getDrawable(R.drawable.actu)).setContent(intent);
		tabHost.addTab(spec);
       
        
        //akhbar podcast
        //akhbar and podcast tabs host activity groups
        Bundle bundle=new Bundle();
        // Each group tab gets its own fresh bundle, so the two modes never share one extras
        // object.
        bundle.putInt("mode", Constantes.podcastAkhbarMode);        
         intent = new Intent().setClass(this, AkhbarGroup.class);
         intent.putExtras(bundle);
        spec = tabHost.newTabSpec("akhbar").setIndicator("نشرة الاخبار",
        		res.getDrawable(R.drawable.newspod)).setContent(intent);
		tabHost.addTab(spec);
  
		//podcast
        bundle=new Bundle();
        bundle.putInt("mode", Constantes.podcastProgramMode);        
         intent = new Intent().setClass(this, PodcastGroup.class);
         intent.putExtras(bundle);
        spec = tabHost.newTabSpec("podcast").setIndicator("بودكاست",
        		res.getDrawable(R.drawable.podcast)).setContent(intent);
		tabHost.addTab(spec);
		
        intent = new Intent().setClass(this, LiveActivity.class);
        spec = tabHost.newTabSpec("live").setIndicator("البث الحي",
					res.getDrawable(R.drawable.live)).setContent(intent);
		tabHost.addTab(spec);

		// Tab indexes follow insertion order from 0, so index 3 is the fourth tab added, the live
		// tab.
		tabHost.setCurrentTab(3);
    }
	/**
	 * Same confirmation flow as the child screens, but "yes" finishes the tab host itself.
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
				                RadioTunisienne.this.finish();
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

}
