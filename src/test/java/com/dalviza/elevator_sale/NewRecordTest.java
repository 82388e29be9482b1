/*
 * Drives the new-record and edit-record screens, including photos. `setUp` makes external storage
 * mounted and registers `MediaScanner` for the media authority. This lets the app start the camera
 * and get a usable file URI back. `takePhoto` acts as the camera: it writes a JPEG to the file the
 * app asked for, returns RESULT_OK, and waits for the photo grid to grow. `served` fetches the
 * full-size picture behind a grid item so a test can compare it byte for byte with what was
 * written. `openLoading` opens a screen without letting its type lists finish loading, for the
 * empty-type checks.
 */
package com.dalviza.elevator_sale;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalviza.Run;
import com.dalviza.elevator_sale.activity.ActRecordDetailActivity;
import com.dalviza.elevator_sale.activity.EditRecordActivity;
import com.dalviza.elevator_sale.activity.NewRecordActivity;
import com.solledor.elevator_maint.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Random;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class NewRecordTest {

	@Before
	public void setUp() {
		// Runs before the storage and provider setup, so each test starts from what `Run.standIn`
		// sets up.
		Run.standIn();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);	// the phone's storage, where the camera puts the picture
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
	}

	/** The phone's media provider, as far as starting the camera asks it: its scan leaves the app's file Uri as it is. */
	public static class MediaScanner extends ContentProvider {
		public Bundle call(String method, String arg, Bundle extras) {	// scan_file, arg: the file's path
			Bundle out = new Bundle();
			// Hands back a plain file URI for the scanned path, so the camera intent's output URI
			// points at a local file the test can write.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}
		/**
		 * Returning true lets the provider be registered; the other methods do nothing.
		 */
		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/** Taps the camera button; the camera writes a photo to the file the app asked for and returns as Android does. */
	static File takePhoto(Activity activity, int photos) throws Exception {
		activity.findViewById(R.id.takephoto).performClick();
		Intent camera = shadowOf(activity).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// A 1600 by 1200 image filled with seeded random pixels, so each photo number always gives
		// the same pixels and different numbers give different ones.
		BufferedImage image = new BufferedImage(1600, 1200, BufferedImage.TYPE_INT_RGB);
		Random random = new Random(photos);
		for (int y = 0; y < 1200; y++) for (int x = 0; x < 1600; x++) image.setRGB(x, y, random.nextInt());
		// The app chose the output file, so the photo goes exactly where it will look for it.
		File file = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		ImageIO.write(image, "jpg", file);
		// The result intent is null because the picture is in the output file, as the real camera
		// returns it.
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
		AdapterView<?> grid = (AdapterView<?>) activity.findViewById(R.id.imagegridview);
		// `photos` is both the seed and the expected grid size, so callers pass 1, then 2, and so
		// on, in the order photos are added.
		Run.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == photos);
		return file;
	}

	/** The picture the stand-in serves for a grid item (the small_ URL of an uploaded photo). */
	static byte[] served(AdapterView<?> grid, int position) throws Exception {
		String small = (String) grid.getAdapter().getItem(position);
		// Grid items are URLs of the small picture; dropping "small_" from the file name asks for
		// the full one.
		try (InputStream in = new URL(small.replace("file_name=small_", "file_name=")).openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			// Copies until `read` returns -1 at end of stream; the buffer is never empty, so 0
			// does not occur.
			for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
			return out.toByteArray();
		}
	}

	static void select(Spinner spinner, int position) throws Exception {
		// Waits until the list has at least position + 1 items, so the index exists before it is
		// selected.
		Run.until(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() > position);
		spinner.setSelection(position);
		// The selection counts only once the spinner shows a view for it.
		Run.until(() -> spinner.getSelectedView() != null);
	}

	/** Opens a picker the screen starts, lets the user tap one row, and hands its result back to the screen. */
	static void pick(Activity screen, int button, int list, int row, int ok) throws Exception {
		screen.findViewById(button).performClick();
		Intent intent = Run.nextStarted();
		Activity picker = Run.open(intent);
		ListView lv = (ListView) picker.findViewById(list);
		Run.until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > row);
		RecordsTest.click(lv, row);
		// An `ok` of 0 means the picker returns on the row tap alone, with no confirm button.
		if (ok != 0) picker.findViewById(ok).performClick();
		// Delivers the picker's own result code and intent to the screen, as the system would.
		shadowOf(screen).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	@Test
	public void newRecordWithPhotoIsInItsGroup() throws Exception {
		Activity groups = RecordsTest.groups("lina");
		RecordsTest.click((ListView) groups.findViewById(R.id.activityList), 4);	// 新建销售活动记录
		NewRecordActivity record = Run.open(Run.nextStarted());
		select((Spinner) record.findViewById(R.id.nactivity_type), 1);
		select((Spinner) record.findViewById(R.id.nbusiness_type), 2);
		select((Spinner) record.findViewById(R.id.ntransportation), 1);
		pick(record, R.id.addclient, R.id.client_listview, 0, 0);
		pick(record, R.id.addjoin_man, R.id.joinperson_lv, 0, R.id.joinperson_okBtn);
		// Read back from the form, since row 0's name is whatever the customer list put first.
		String customer = ((TextView) record.findViewById(R.id.ncustomer_name)).getText().toString();
		((TextView) record.findViewById(R.id.nvisit_people)).setText("周经理");
		((TextView) record.findViewById(R.id.selecttime_start)).setText("08:00");
		((TextView) record.findViewById(R.id.selecttime_end)).setText("09:30");
		((TextView) record.findViewById(R.id.nactivity_address)).setText("杭州市滨江区江南大道88号");
		((TextView) record.findViewById(R.id.naccommodations_days)).setText("0");
		((TextView) record.findViewById(R.id.nentertainment_amount)).setText("100");
		((TextView) record.findViewById(R.id.nactivity_memo)).setText("电梯更新意向沟通");
		((TextView) record.findViewById(R.id.nactivity_target)).setText("约定现场勘测");

		// The first photo, so the grid must hold exactly one item.
		File photo = takePhoto(record, 1);
		// 上传的照片完整：服务器存的就是压缩后写完的文件
		assertArrayEquals(Files.readAllBytes(photo.toPath()), served((AdapterView<?>) record.findViewById(R.id.imagegridview), 0));

		record.findViewById(R.id.newplan_saveBtn).performClick();
		Run.until(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));

		Activity list = RecordsTest.list("lina", 0);
		// The row shows the customer, today's date and the 08:00 start time with seconds added.
		assertEquals(customer + " " + new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()) + " 08:00:00",
				RecordsTest.rows(list).get(0));
		RecordsTest.click((ListView) list.findViewById(R.id.xListView), 1);
		Activity detail = Run.open(Run.nextStarted());
		Run.until(() -> "电梯更新意向沟通".equals(((TextView) detail.findViewById(R.id.ractivity_memo)).getText().toString()));
		// Row 0 of the participant picker is 陈刚, shown with a trailing space.
		assertEquals("陈刚 ", ((TextView) detail.findViewById(R.id.rparticipate_man)).getText().toString());
		// The saved record keeps its one photo.
		assertEquals(1, ((AdapterView<?>) detail.findViewById(R.id.imagegridview)).getAdapter().getCount());
	}

	/** Opens the screen an intent names, up to resumed, before the main looper has run its worker threads' replies (the type lists still loading). */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T openLoading(Intent intent) throws Exception {
		// The unchecked cast holds only when the caller's `T` matches the intent's component.
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		// Stops at resume without running the main looper, so replies from the loading threads are
		// not yet applied.
		return Robolectric.buildActivity(type, intent).create().start().resume().get();
	}

	@Test
	public void saveWhileTheTypeListsLoadAsksForTheType() throws Exception {
		Activity groups = RecordsTest.groups("lina");
		RecordsTest.click((ListView) groups.findViewById(R.id.activityList), 4);	// 新建销售活动记录
		NewRecordActivity record = openLoading(Run.nextStarted());
		((TextView) record.findViewById(R.id.ncustomer_name)).setText("西湖商场");
		record.findViewById(R.id.newplan_saveBtn).performClick();
		// The type spinners are still empty, so the save stops at the type check with a dialog.
		assertEquals("活动类型不能为空", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// The same check holds for the edit screen when it is opened while still loading.
		EditRecordActivity edit = openLoading(editOwnRecord());
		edit.findViewById(R.id.editplan_saveBtn).performClick();
		assertEquals("活动类型不能为空", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/** Opens lina's record R008 (西湖商场) from its detail and taps 编辑: the edit screen it starts. */
	static Intent editOwnRecord() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActRecordDetailActivity.class);
		intent.putExtra("ID", "R008");
		intent.putExtra("cmd", "get_sales_activity_owner_list");
		// The sales man id is sent empty.
		intent.putExtra("sales_man_id", "");
		Activity detail = Run.open(intent);
		// The edit button is tapped only after the record has loaded.
		Run.until(() -> "西湖商场".equals(((TextView) detail.findViewById(R.id.rcustomer_name)).getText().toString()));
		detail.findViewById(R.id.editrecord).performClick();
		return Run.nextStarted();
	}

	@Test
	public void editRecordTakesAndDropsPhotos() throws Exception {
		Run.signIn("lina", "123456");
		// Signs in first so the edit screen can load its lists and accept the save.
		EditRecordActivity edit = Run.open(editOwnRecord());
		select((Spinner) edit.findViewById(R.id.eactivity_type), 0);
		select((Spinner) edit.findViewById(R.id.ebusiness_type), 0);
		select((Spinner) edit.findViewById(R.id.etransportation), 0);
		((TextView) edit.findViewById(R.id.eactivity_address)).setText("杭州市西湖区湖滨路20号");

		takePhoto(edit, 1);
		takePhoto(edit, 2);
		AdapterView<?> grid = (AdapterView<?>) edit.findViewById(R.id.imagegridview);
		// Kept to check that the photo which survives the delete is the second one.
		String second = (String) grid.getAdapter().getItem(1);
		// A long press on position 0 asks to delete the first photo.
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);	// 长按删除第一张
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the main looper so the delete takes effect in the grid before counting.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, grid.getAdapter().getCount());

		// Saving starts the record's detail screen again, which the next lines open.
		edit.findViewById(R.id.editplan_saveBtn).performClick();
		Run.until(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		Activity again = Run.open(Run.nextStarted());
		Run.until(() -> "杭州市西湖区湖滨路20号".equals(((TextView) again.findViewById(R.id.raddress)).getText().toString()));
		AdapterView<?> photos = (AdapterView<?>) again.findViewById(R.id.imagegridview);
		assertEquals(1, photos.getAdapter().getCount());
		// The remaining photo is the second one taken, so the delete removed the right item.
		assertEquals(second, photos.getAdapter().getItem(0));
		// The participant already on the record is kept through the edit.
		assertEquals("张伟 ", ((TextView) again.findViewById(R.id.rparticipate_man)).getText().toString());
	}
}
