/*
 * Shows one photo of a growth series full-screen with its comment, position and date, and lets the
 * user step to the neighbouring photos, share it or delete it. onCreate reads the series id and
 * photo id from the launching intent. It then queries the history table for that row, its count
 * and position, and the rows just before and after it by app_regdate. The photo file is found by
 * turning app_regdate into a name under the growingcamera folder of external storage. Stepping or
 * deleting restarts this same activity with new ids and finishes the current one, and onDestroy
 * closes the database handles opened here.
 */
package com.lanranex.growingcamera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;

public class GrowingcameraPhotoEditActivity extends Activity {

    /**
     * Inflater for the overlay of labels and buttons placed over the zoomable image.
     */
    LayoutInflater controlInflater = null;
    private DataBaseHelper myDbHelper = null;
    AlertDialog.Builder alt_bld;
    /**
     * Decoded photo shown in the zoom view; stays null if the file cannot be opened.
     */
    Bitmap bitmaporiginal = null;
    /**
     * Series id (app_idx) and photo row id (_id), both taken from the intent extras.
     */
    int growidx,photoidx;
    /**
     * Capture time of the shown photo in milliseconds; it is also the base of the file name and
     * the sort key for neighbours.
     */
    long app_regdate;
    String app_comment;
    SQLiteDatabase db ;
    /**
     * Photo count of the series, 1-based position of this photo, and the row counts of the next
     * and previous queries, which are 0 or 1 because of limit 1.
     */
    int totalphoto,totalphotonowposition,totalnext,totalprev;
    /**
     * Ids of the neighbouring photos; they keep the field default 0 when no neighbour exists,
     * which the button and delete logic read as none.
     */
    int photo_idx_next,app_idx_next,photo_idx_prev,app_idx_prev;
    ContentValues cv,cv2;
    SQLiteDatabase dbwrite;
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photoeditview);
        Intent i=getIntent();
        // Bundle.getInt returns 0 for a missing key, so a launch without these extras queries id 0
        // and finds no row.
        growidx=i.getExtras().getInt("growidx");
        photoidx=i.getExtras().getInt("photoidx");       
        myDbHelper = new DataBaseHelper(this);
	    try 
	    {
	    // A failure here becomes an Error, which stops the app instead of running without a
	    // database.
	    myDbHelper.createDataBase();
	    } 
	    catch (IOException ioe)
	    { 
	    throw new Error("Unable to create database");
	    }
	    db = myDbHelper.getReadableDatabase();
	    dbwrite = myDbHelper.getWritableDatabase();
	    // The subqueries give the row total of the series and how many of its rows have a smaller
	    // _id; the order by inside a count does not change the count. The position is therefore by
	    // _id, while the neighbours below are chosen by app_regdate.
	    Cursor cr=db.rawQuery("select _id,app_idx,app_regdate,app_comment,(select count(_id) from app_lanranex_growingcamera_history where app_idx="+growidx+" ) as totalrows,(select count(_id) from app_lanranex_growingcamera_history where 	app_idx="+growidx+" and _id<"+photoidx+" order by app_regdate desc ) as nowrowscount from app_lanranex_growingcamera_history where 	app_idx="+growidx+" and _id="+photoidx,null);
		while(cr.moveToNext()){
		  // The id columns are read but not kept; only the date, comment and counts are used.
		  cr.getInt(0);
		  cr.getInt(1);
		  app_regdate=cr.getLong(2);
		  app_comment=cr.getString(3);
		  totalphoto=cr.getInt(4);
		  totalphotonowposition=cr.getInt(5);
		  // Turns the 0-based count into a 1-based position: with three smaller ids the label
		  // shows 4.
		  totalphotonowposition=totalphotonowposition+1;
		}
		cr.close();
		
		//prev photo
		Cursor prevCursor=db.rawQuery("select _id,app_idx,app_regdate,app_comment from app_lanranex_growingcamera_history where 	app_idx="+growidx+" and app_regdate<"+app_regdate+" order by app_regdate desc  limit 1",null);
		totalprev=prevCursor.getCount();
		while(prevCursor.moveToNext()){
		  	  photo_idx_prev=prevCursor.getInt(0);
			  app_idx_prev=prevCursor.getInt(1);
		}
		prevCursor.close();
		//next photo
		Cursor nextCursor=db.rawQuery("select _id,app_idx,app_regdate,app_comment from app_lanranex_growingcamera_history where 	app_idx="+growidx+" and app_regdate>"+app_regdate+" order by app_regdate limit 1 ",null);
		totalnext=nextCursor.getCount();
		while(nextCursor.moveToNext()){
		  	  photo_idx_next=nextCursor.getInt(0);
			  app_idx_next=nextCursor.getInt(1);
		}
		nextCursor.close();
		  // The zoomable image view is added first so the control layout added after it is drawn
		  // on top.
		  ViewTouchImage zoomImageView=new ViewTouchImage(this);
		  addContentView(zoomImageView, new ViewGroup.LayoutParams(
				    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		  controlInflater = LayoutInflater.from(getBaseContext());
		  View viewControl = controlInflater.inflate(R.layout.photoeditcontrol, null);
		  ViewGroup.LayoutParams layoutParamsControl 
		          = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		  addContentView(viewControl, layoutParamsControl);	
		  // Photo files are named by capture time, e.g. app_regdate 1300000000000 gives
		  // 1300000000000.jpg.
		  final String fileName = String.valueOf(app_regdate)+".jpg";
		  // Formats the millisecond value as month, day, year and 12-hour time with an AM/PM
		  // marker.
		  String app_regdate_ymd=new SimpleDateFormat("MM dd, yyyy hh:mm a").format(app_regdate);
 		    TextView txtSubject = (TextView) findViewById(R.id.textView1); 
            TextView txtDate = (TextView) findViewById(R.id.textView2); 
            txtSubject.setText(app_comment); 
            // The label reads position/total and then the time, e.g. 4/10 followed by the
            // formatted date.
            txtDate.setText(String.valueOf(totalphotonowposition)+"/"+String.valueOf(totalphoto)+"  "+String.valueOf(app_regdate_ymd)); 
            final ImageView imagebtnNextPhoto=(ImageView)findViewById(R.id.imagebtnNextPhoto);  
            ImageView imagebtnPrevPhoto=(ImageView)findViewById(R.id.imagebtnPrevPhoto);   
            // The button is wired only when the next query found a row with positive ids;
            // otherwise it is hidden.
            if(totalnext>0 && photo_idx_next>0 && app_idx_next > 0){
              imagebtnNextPhoto.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Log.e("btnclick","");
						Intent intent = new Intent(getApplicationContext(), GrowingcameraPhotoEditActivity.class);
						intent.putExtra("growidx", app_idx_next);	
						intent.putExtra("photoidx", photo_idx_next);
						// CLEAR_TOP together with finish keeps stepping from stacking one viewer
						// per photo on the back stack.
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					}               
                }); 
            }else{
            	imagebtnNextPhoto.setVisibility(View.GONE);
            }
            // Same rule as the next button, using the earlier neighbour.
            if(totalprev>0 && photo_idx_prev>0 && app_idx_prev > 0){
            	 imagebtnPrevPhoto.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(), GrowingcameraPhotoEditActivity.class);
						intent.putExtra("growidx", app_idx_prev);	
						intent.putExtra("photoidx", photo_idx_prev);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					}               
                });
            }else{
            	imagebtnPrevPhoto.setVisibility(View.GONE);
            }
  		  //photoprocess
		    BitmapFactory.Options bitmapoptions2 = new BitmapFactory.Options();
			// RGB_565 uses 2 bytes per pixel instead of 4, halving the bitmap memory.
			bitmapoptions2.inPreferredConfig = Bitmap.Config.RGB_565;
			// Lets the system drop the pixel data under memory pressure and decode it again when
			// needed.
			bitmapoptions2.inPurgeable = true;
            File f=new File(Environment.getExternalStorageDirectory().toString()+"/growingcamera/"+fileName);
            FileInputStream is;
				try {
					// opening the stream fails when the photo file is missing
					is = new FileInputStream(f);
					// The stream serves only as an existence check; decodeFile below reopens the
					// file by path.
					is.close();
			String fullPath2 = Environment.getExternalStorageDirectory().toString()+"/growingcamera/"+fileName;
              bitmaporiginal = BitmapFactory.decodeFile(fullPath2, bitmapoptions2);
        	BitmapDrawable bmpResize = new BitmapDrawable(bitmaporiginal);
        	zoomImageView.setImageDrawable(bmpResize);
				} catch (FileNotFoundException e) {
					// A missing file only logs; the zoom view stays empty and the buttons still
					// work.
					Log.d("error: ", String.format("ShowPicture.java file[%s]Not Found",fileName));
				} catch (IOException e) {
				}
 		   Button btnSharePhotoClick = (Button) findViewById(R.id.button1);
 		   Button btnDeletePhotoClick = (Button) findViewById(R.id.button2); 
            View.OnClickListener buttonClick = new View.OnClickListener() { 
            	
              public void onClick(View v) { 
         	   switch(v.getId()){ 
                   case R.id.button1:
                	   		// This string is only written to the log; the share itself uses
                	   		// Uri.fromFile on the external storage path.
                	   		String checkfile="file:///mnt/sdcard/growingcamera/"+fileName;	
                        	File file = new File(Environment.getExternalStorageDirectory().toString()+"/growingcamera/"+fileName);
                        	// Shares only when the file exists, through a chooser of apps that
                        	// accept image/jpeg; otherwise a toast reports the error.
                        	if(file.exists()){
                                    Intent share = new Intent(Intent.ACTION_SEND);
                                    share.setType("image/jpeg");
                                    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                        			Log.e("filename",String.valueOf(checkfile));
                                    startActivity(Intent.createChooser(share, "Share Image"));
                        	}else{
                    			Toast.makeText(getApplicationContext(), "Sorry.somthing Errors.", Toast.LENGTH_SHORT).show();
                         	}
                		   
                    break;
                   case R.id.button2:
                	   	// Delete asks for confirmation first; setCancelable(false) means only the
                	   	// two buttons close the dialog.
                	   	alt_bld = new AlertDialog.Builder(GrowingcameraPhotoEditActivity.this);
                        alt_bld.setMessage(Html.fromHtml(getString(R.string.photoeditdeletetitle)))
                        .setCancelable(false) 
                        .setPositiveButton(getString(R.string.photoeditdeleteyes),new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {                
                        	dbwrite =  myDbHelper.getWritableDatabase();
                             // The database row is removed before the file, so it is gone even if
                             // the file delete then fails.
                             dbwrite.delete("app_lanranex_growingcamera_history","_id="+photoidx, null);
                             dbwrite.close();
                             File delfile = new File(Environment.getExternalStorageDirectory().toString()+"/growingcamera/"+fileName);
                             boolean deleted = delfile.delete();
                             boolean isnoprevandnext=false;
                             // Navigation happens only when the file delete succeeded; if delete
                             // returns false the dialog closes and this screen stays open.
                             if(deleted == true){
	                           // The earlier neighbour is preferred; the next check excludes this
	                           // case, so only one activity is started.
	                           if(photo_idx_prev>0 && app_idx_prev>0){
	                        		isnoprevandnext=true;
		              			    Intent intent = new Intent(getApplicationContext(), GrowingcameraPhotoEditActivity.class);
		   						   	intent.putExtra("growidx", app_idx_prev);	
		   						    intent.putExtra("photoidx", photo_idx_prev);
		   						    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		   						    startActivity(intent);	
		   						    finish();			
	                           }
	                           // Falls back to the later neighbour only when no earlier one
	                           // exists.
	                           if((photo_idx_prev<=0 || app_idx_prev<=0) && photo_idx_next>0 && app_idx_next>0){
		                      		isnoprevandnext=true;
		              			    Intent intent = new Intent(getApplicationContext(), GrowingcameraPhotoEditActivity.class);
		   						   	intent.putExtra("growidx", app_idx_next);	
		   						    intent.putExtra("photoidx", photo_idx_next);
		   						    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		   						    startActivity(intent);		
		   						    finish();				
		                         }
	                           Log.e("f",String.valueOf(isnoprevandnext));
	                           // With no neighbour left, the photo list is opened with the series
	                           // id under growingidx, and NO_HISTORY keeps that list off the back
	                           // stack.
	                           if(isnoprevandnext == false){
	                        		Intent intent = new Intent(getApplicationContext(), GrowingcameraPhotolistActivity.class);
		   						   	intent.putExtra("growingidx", growidx);	
		   						    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		   						    startActivity(intent);		
		   						    finish();
	                           }
                             }
                        }
                    }).setNegativeButton(getString(R.string.photoeditdeleteno), new DialogInterface.OnClickListener(){
			                public void onClick(DialogInterface dialog, int id){
			                    dialog.cancel();// 얼럿창끄기
			                }
			            });
			            
                        AlertDialog alert = alt_bld.create();
                        alert.setTitle("Delete  Photos.");
                        alert.setIcon(R.drawable.btnphotodelgrowing);
                        alert.show();
                    break;
            }
          } 
        	};
        	btnSharePhotoClick.setOnClickListener(buttonClick); 
        	btnDeletePhotoClick.setOnClickListener(buttonClick); 
	}
	@Override
	protected void onResume() {
	    super.onResume();

	}
	@Override
	protected void onPause() {
	    super.onPause();
	}
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    // Closes both handles and the helper opened in onCreate.
	    db.close();
	    dbwrite.close();
	    myDbHelper.close();
	}

}
