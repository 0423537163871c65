/*
 * Lists the radio stations with their logos and names, and opens a station's podcast list inside
 * one of two tab groups. The "mode" extra decides which group is used, PodcastGroup for program
 * podcasts or AkhbarGroup for news podcasts. A tap starts ListPostcastActivity in that group's
 * local activity manager, passing the mode and the tapped position as "radio". The group's view is
 * then replaced with the child's decor view. The back-key dialog is also built on the same group.
 */
package tn.com.progress.radiotunisienne;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

public class RadioListActivity extends Activity{
	ListView listView;
	/**
	 * Stays -1 only until onCreate sets it.
	 */
	int thisMode=-1;
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listview);
        // hide title
        LinearLayout layTitle=(LinearLayout)findViewById(R.id.layoutTitle);
        layTitle.setVisibility(View.GONE);
        //set default mode as Podcast program
        thisMode=Constantes.podcastProgramMode;
        //get mode argument
        Bundle arguments=getIntent().getExtras();
        // If extras exist but carry no "mode", getInt returns 0, which replaces the
        // podcast-program default.
        if (arguments!=null) thisMode=arguments.getInt("mode");
        listView=(ListView)findViewById(R.id.list);
        // The nine logos are matched to Constantes.radioNames by index, and the tapped index is
        // what is sent as "radio", so their order must stay aligned.
        int[] logos={R.drawable.logonational,R.drawable.rtci,R.drawable.jeunes,R.drawable.culturelle,
        		R.drawable.sfax,R.drawable.monastir,R.drawable.kef,R.drawable.gafsa,R.drawable.tataouine};
        // The two mode checks are separate, so a mode matching neither leaves the list without a
        // click listener.
        if (thisMode==Constantes.podcastProgramMode){
	         listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        	 //show program podcasts of selected radio
	             @Override
	             public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	            	 	Bundle b=new Bundle();
	            	 	b.putInt("mode",Constantes.podcastProgramMode);
	            	 	b.putInt("radio", position);
	 	        	    // The intent is built with the group as its context because the child runs
	 	        	    // inside that group's local activity manager.
	 	        	    Intent intent=new Intent(PodcastGroup.group,ListPostcastActivity.class);
	 	        	    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	 	        	    intent.putExtras(b);
	 	 			    // The started child's decor view replaces the group's current content, so
	 	 			    // the new list appears inside the same tab.
	 	 			    Window w=PodcastGroup.group.getLocalActivityManager().startActivity("show_program_podcast",intent);
	 	 			    View v=w.getDecorView();
	 	 			    PodcastGroup.group.replaceView(v);	
	             }
	         });
        }
        if (thisMode==Constantes.podcastAkhbarMode){
	         listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        	 //show news podcasts of selected radio
	             @Override
	             public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	            	 	Bundle b=new Bundle();
	            	 	b.putInt("mode",Constantes.podcastAkhbarMode);
	            	 	b.putInt("radio", position);
	 	        	    Intent intent=new Intent(AkhbarGroup.group,ListPostcastActivity.class);
	 					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	 	        	    intent.putExtras(b);
	 	 			    Window w=AkhbarGroup.group.getLocalActivityManager().startActivity("show_akhbar_podcast",intent);
	 	 			    View v=w.getDecorView();
	 	 			    AkhbarGroup.group.replaceView(v);
	             }
	         });
        }
	     // adapter showing the radio logos and names
        LazyAdapter adapter=new LazyAdapter(this,logos, Constantes.radioNames);
	     listView.setAdapter(adapter);
    }
	@Override
    public boolean onKeyDown(int keyCode,KeyEvent event){

	    Log.d("RadioTunisienne", "Key="+keyCode);
	    boolean rep=true;
	    switch (keyCode){
	    case KeyEvent.KEYCODE_BACK:
	    	// ask for confirmation before leaving
				AlertDialog.Builder builder;
				// The dialog uses the hosting group's context; every mode other than program
				// podcasts falls through to AkhbarGroup.
				if (thisMode==Constantes.podcastProgramMode)
					builder = new AlertDialog.Builder(PodcastGroup.group);
				else builder = new AlertDialog.Builder(AkhbarGroup.group);
					builder.setMessage("هل تريد فعلا الخروج ؟")
				       .setCancelable(false)
				       .setPositiveButton("نعم", new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				                RadioListActivity.this.finish();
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
