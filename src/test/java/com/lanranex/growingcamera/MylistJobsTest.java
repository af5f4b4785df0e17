/*
 * Drives the launcher's list, the New form, Choose and item deletion, plus the storage check. Each
 * test checks the database rows, the stored preference, the photo files and the intents each
 * control starts. Items come from newItem and photos from openCapture and shoot. startApp is
 * called again whenever a fresh list must reload what earlier steps stored.
 */
package com.lanranex.growingcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Jobs 1, 2, 3 and 8: My list, New item, Choose and Delete item. */
public class MylistJobsTest extends GrowingcameraTestBase {

	@Test
	public void myListShowsFiltersAndOpensEachItemScreen() throws Exception {
		GrowingcameraMylistActivity mylist = startApp();
		// Starting the app makes the photo folder and stores a positive growinguniid in the
		// default preferences. The web link below carries that id.
		assertTrue(photoDir().isDirectory());
		long uid = PreferenceManager.getDefaultSharedPreferences(mylist).getLong("growinguniid", -1);
		assertTrue(uid > 0);
		GrowingcameraPreviewActivity capture = openCapture(newItem(mylist, "Tomato", 0));
		shoot(capture, "sprout");
		// Rex gets category 2 and no photo, so its row later has no thumbnail.
		newItem(mylist, "Rex", 2);

		mylist = startApp();
		ListView list = mylist.findViewById(R.id.historylistView1);
		assertEquals(2, list.getCount());
		View first = row(list, 0);
		// Category 0 is shown as Plant, and Tomato's one photo gives its row a thumbnail.
		assertEquals("Plant", ((TextView) first.findViewById(R.id.TextView01)).getText().toString());
		assertEquals("Tomato", ((TextView) first.findViewById(R.id.TextView02)).getText().toString());
		assertNotNull(((ImageView) first.findViewById(R.id.imgthumb)).getDrawable());
		assertNull(((ImageView) row(list, 1).findViewById(R.id.imgthumb)).getDrawable());

		((Spinner) mylist.findViewById(R.id.spinner1)).setSelection(3);
		// In this list the filter's entry 3 leaves only Rex, which has category 2. Entry 0 shows
		// every item again.
		idle();
		assertEquals(1, list.getCount());
		assertEquals("Rex", ((TextView) row(list, 0).findViewById(R.id.TextView02)).getText().toString());
		((Spinner) mylist.findViewById(R.id.spinner1)).setSelection(0);
		idle();
		assertEquals(2, list.getCount());

		// A row click opens that item's photo list. Item ids count from 1 in the order the items
		// were made.
		list.performItemClick(row(list, 0), 0, 0);
		Intent photos = nextStarted();
		assertEquals(GrowingcameraPhotolistActivity.class.getName(), photos.getComponent().getClassName());
		assertEquals(1, photos.getIntExtra("growingidx", 0));
		// The row's other buttons each start their own screen: listenlang starts Choose,
		// gophotoedit starts a web view, and imgbtnphotodel starts deletion.
		row(list, 0).findViewById(R.id.listenlang).performClick();
		assertEquals(GrowingcameraChooseActivity.class.getName(), nextStarted().getComponent().getClassName());
		row(list, 0).findViewById(R.id.gophotoedit).performClick();
		Intent web = nextStarted();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		// The link's query carries the stored uid and the item id.
		assertEquals("http://www.photoapp.example/app/growingcamera/htmlsingleview.php?growinguid=" + uid + "&growingidx=1",
				web.getDataString());
		row(list, 1).findViewById(R.id.imgbtnphotodel).performClick();
		Intent del = nextStarted();
		assertEquals(GrowingcameraPhotoDelActivity.class.getName(), del.getComponent().getClassName());
		// The second row's button deletes the second item, id 2.
		assertEquals(2, del.getIntExtra("growingidx", 0));

		// Emptying every thumbnail file makes it undecodable, so a reloaded list shows no image
		// even for Tomato.
		for (File thumb : photoDir().listFiles((d, n) -> n.startsWith("thumb_"))) {
			new FileOutputStream(thumb).close();
		}
		list = startApp().findViewById(R.id.historylistView1);
		assertNull(((ImageView) row(list, 0).findViewById(R.id.imgthumb)).getDrawable());
	}

	@Test
	public void newItemIsStoredAndBlankTitleRefused() {
		GrowingcameraMylistActivity mylist = startApp();
		click(mylist, R.id.btngonew);
		GrowingcameraNewActivity form = follow(GrowingcameraNewActivity.class);
		((EditText) form.findViewById(R.id.txtTitle)).setText("   ");
		// A title of only spaces counts as blank: the screen shows a toast, starts no screen and
		// stores no row.
		click(form, R.id.btngopreview);
		assertEquals("Please Enter Subject", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted());
		assertEquals(0, count("select count(*) from app_lanranex_growingcamera"));

		GrowingcameraChooseActivity choose = newItem(mylist, "Sunflower", 0);
		// The first item gets id 1 and is stored with its title in app_question and category 0 as
		// Plant in app_part.
		assertEquals(1, choose.getIntent().getIntExtra("growingidx", 0));
		assertEquals(1, count("select count(*) from app_lanranex_growingcamera where app_question='Sunflower' and app_part='Plant'"));
	}

	@Test
	public void chooseOpensCaptureLibraryAndPhotoList() {
		GrowingcameraChooseActivity choose = newItem(startApp(), "Kitten", 2);
		int[] buttons = { R.id.btngocapture, R.id.btngofromlibrary, R.id.btngokakao };
		Class<?>[] screens = { GrowingcameraPreviewActivity.class, GrowingcameraFromLibraryActivity.class, GrowingcameraPhotolistActivity.class };
		// Each button must start its own screen and pass on item id 1.
		for (int i = 0; i < 3; i++) {
			click(choose, buttons[i]);
			Intent intent = nextStarted();
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			assertEquals(1, intent.getIntExtra("growingidx", 0));
		}
	}

	@Test
	public void deleteItemAsksThenRemovesItemAndItsPhotos() {
		GrowingcameraMylistActivity mylist = startApp();
		GrowingcameraPreviewActivity capture = openCapture(newItem(mylist, "Oak", 0));
		shoot(capture, "one");
		shoot(capture, "two");
		mylist = startApp();
		ListView list = mylist.findViewById(R.id.historylistView1);
		row(list, 0).findViewById(R.id.imgbtnphotodel).performClick();
		GrowingcameraPhotoDelActivity del = follow(GrowingcameraPhotoDelActivity.class);
		Gallery gallery = del.findViewById(R.id.gallery);
		assertEquals(2, gallery.getCount());
		ImageSwitcher switcher = del.findViewById(R.id.switcher);
		android.graphics.drawable.Drawable large = ((ImageView) switcher.getChildAt(switcher.getDisplayedChild())).getDrawable();
		// The large view shows the photo scaled so its longer side is 480.
		assertEquals(480, Math.max(large.getIntrinsicWidth(), large.getIntrinsicHeight()));

		click(del, R.id.btndel);
		// Cancelling keeps both photo rows.
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(2, count("select count(*) from app_lanranex_growingcamera_history"));
		click(del, R.id.btndel);
		// Confirming removes the item and all its photo rows, then returns to My list.
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, count("select count(*) from app_lanranex_growingcamera"));
		assertEquals(0, count("select count(*) from app_lanranex_growingcamera_history"));
		assertEquals(GrowingcameraMylistActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void storageCheckAnswersByState() {
		checksdcardcmount check = new checksdcardcmount(RuntimeEnvironment.getApplication());
		// Mounted and read-only storage both count as usable, the read-only state with a toast.
		// Ejecting and removed storage do not count.
		assertTrue(check.checksdcardboolean());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
		assertTrue(check.checksdcardboolean());
		assertEquals("Memory Card is present and mounted with readonly access", ShadowToast.getTextOfLatestToast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_EJECTING);
		assertFalse(check.checksdcardboolean());
		assertEquals("Memory Card is not available", ShadowToast.getTextOfLatestToast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertFalse(check.checksdcardboolean());
		// With storage removed, starting the app makes no photo folder.
		startApp();
		assertFalse(photoDir().exists());
	}
}
