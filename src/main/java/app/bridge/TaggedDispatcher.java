/*
 * Dispatches callbacks from Volley, RxJava, location, search and BLE code by switching on the kind
 * given at construction, then casting payload to the object that branch works on, so each kind
 * must be paired with the matching payload type. It also stores and loads outstanding payments and
 * transaction records in an SQLCipher database. Each of those methods calls reloadSource first,
 * which puts the open database into payload, and reloadAppManager last, which releases it, so
 * GenericWorker must already be initialized, as the Context constructor does. Static helpers
 * derive an AES key and decrypt Base64 text, which the two submit methods use to build a device
 * key before scanning with the activity held in payload.
 */
package app.bridge;

import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Base64;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.api.ApiClient;
import app.ble3.ListLoaderBase;
import ble.BleManager;
import ble.BleSupport;
import app.ble3.DeviceInfo;
import ble.PeriodScanner;
import ble.ScanSession;
import app.ble2.BleConnector;
import app.ble2.BleGattCallback;
import app.accountdb.AppDatabaseHelper;
import app.accountdb.GenericWorker;
import app.core2.TaskDispatcher;
import app.home.EKeyManager;
import handler.ScanDispatcher;
import app.homework2.HomeworkFragment;
import app.homework2.QueryFragment;
import app.search.ItemListFragment;
import app.location.LocationCallback;
import app.model.Category;
import app.model.Draft;
import app.model.Event;
import app.model.SchoolInfo;
import com.android.volley.VolleyError;
import com.android.volley.Response;
import io.reactivex.functions.Consumer;
import request.BannerCallback;
import auth.LoginRequest;
import app.store.AppSyncTask;
import app.temperature.ApplyTemperatureFragment;
import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import app.groupmessage.CreateGroupFragment;
import app.groupmessage.GroupMessageManager;
import app.groupmessage.GroupPageListener;
import app.groupmessage.MessageListFragment;
import app.groupmessage.MixedTaskHandler;
import app.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves one role: the interfaces it implements are all listener types, and each
 * callback reads kind to decide how to treat payload and its argument.
 */
public class TaggedDispatcher implements Response.ErrorListener, Response.Listener, Consumer, LocationCallback, SearchView.OnQueryTextListener, ImageViewTouch.OnImageViewTouchSingleTapListener {
	private void trace(String log) {
		
		
	}
	public static TaggedDispatcher instance;

	/**
	 * Values branched on below: accept splits 11 from the rest, onResponse splits 7,
	 * onErrorResponse splits 1, 4 and 8, and onQueryTextChange splits 6. Any other value takes the
	 * default branch of each switch.
	 */
	public final int kind;
	/**
	 * Not final, because reloadSource overwrites it with the database handle. Depending on the
	 * role it holds a fragment, a manager, an activity, a connector or that handle.
	 */
	public Object payload;
	
    public TaggedDispatcher(int dispatchType, Object callbackData) {
        this.kind = dispatchType;
        this.payload = callbackData;
    }

    /**
     * The flag is not stored and payload stays null, so this instance needs payload assigned
     * before any branch that casts it.
     */
    public TaggedDispatcher(int dispatchType, boolean flag) {
        this.kind = dispatchType;
    }

    /**
     * Registers a new AppDatabaseHelper with GenericWorker, which reloadSource and
     * reloadAppManager reach through GenericWorker.getInstance(); kind 29 matches no case in the
     * switches, so callbacks on this instance take their default branches.
     */
    public TaggedDispatcher(Context context) {
        this.kind = 29;
        GenericWorker.initialize(new AppDatabaseHelper(context));
    }

	/**
	 * Replaces whatever payload held with the opened database, so an instance used for storage
	 * cannot keep another payload at the same time.
	 */
	public void reloadSource(){
		payload = GenericWorker.getInstance().openDatabase();
	}
	
	/**
	 * Hashes the UTF-8 bytes of a fixed passphrase with SHA-256 and hex-encodes the 32-byte digest
	 * into 64 characters. Since 64 exceeds 32, the result is always the first 32 hex characters,
	 * which cover the first 16 digest bytes. aesCrypt then uses those 32 ASCII characters as a
	 * 32-byte AES key.
	 */
	public static String deriveKey() throws UnsupportedEncodingException,NoSuchAlgorithmException {
		MessageDigest digest = MessageDigest.getInstance("SHA-256");
		digest.update("<KEY_PASSPHRASE>".getBytes("UTF-8"));
		byte[] hash = digest.digest();
		StringBuilder hexString = new StringBuilder();

		for (byte bi2 : hash) {
			// For a Byte argument %x formats the unsigned value, so each byte gives exactly two
			// lowercase characters: 0x0a gives "0a" and -1 gives "ff".
			hexString.append(String.format("%02x", bi2));
		}
		String base = hexString.toString();
		int bytesize = 32;
		return (bytesize > base.length() ? base : base.substring(0,bytesize));
	}
	/**
	 * Copies at most 32 UTF-8 bytes of the key and 16 of the IV into zero-filled arrays. Shorter
	 * strings leave trailing zero bytes, and longer ones are cut. For example, the 32-character
	 * key from deriveKey fills the key exactly, and the 16-character token from randomHexToken
	 * fills the IV exactly.
	 */
	public static byte[] aesCrypt(String text, String cipherKey, String ivStr) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		int keySize = 32;
		int ivSize = 16;
		byte[] key = new byte[keySize];
		byte[] iv = new byte[ivSize];
		int keyToCopy = (keySize > cipherKey.getBytes("UTF-8").length ? cipherKey.getBytes("UTF-8").length : keySize);
		int ivToCopy = (ivSize > ivStr.getBytes("UTF-8").length ? ivStr.getBytes("UTF-8").length : ivSize);
		System.arraycopy(cipherKey.getBytes("UTF-8"), 0, key, 0, keyToCopy);
		System.arraycopy(ivStr.getBytes("UTF-8"), 0, iv, 0, ivToCopy);
		SecretKeySpec secretKey = new SecretKeySpec(key, "AES");
		IvParameterSpec algorithmParams = new IvParameterSpec(iv);

		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

		// Cipher.DECRYPT_MODE (2) and Cipher.ENCRYPT_MODE (1) differ, so this condition is false
		// and only the else branch runs. Text must therefore be Base64 ciphertext.
		if (Cipher.DECRYPT_MODE == Cipher.ENCRYPT_MODE) {
			cipher.init(Cipher.ENCRYPT_MODE, secretKey, algorithmParams);
			return cipher.doFinal(text.getBytes("UTF-8"));
		} else{
			cipher.init(Cipher.DECRYPT_MODE, secretKey, algorithmParams);
			// A wrong key or corrupt padding makes doFinal throw BadPaddingException, and a length
			// that is not a multiple of 16 makes it throw IllegalBlockSizeException. Both
			// propagate to decrypt, which catches them.
			return cipher.doFinal(Base64.decode(text.getBytes(), Base64.DEFAULT));
		}
	}
	/**
	 * Draws 16 random bytes and hex-encodes them into 32 characters. It keeps only the first 16
	 * characters, which carry 8 random bytes, so that the string fills exactly the 16-byte IV in
	 * aesCrypt.
	 */
	public static String randomHexToken(){
		SecureRandom iv = new SecureRandom();
		int length = 16;
		byte[] tokenBuf = new byte[length];		
		iv.nextBytes(tokenBuf);

		StringBuilder hexString = new StringBuilder();

		for(int i=0; i<length; i++){
			hexString.append(String.format("%02x", tokenBuf[i]));
		}
		String base = hexString.toString();
		int bytesize = 16;
		return (bytesize > base.length() ? base : base.substring(0,bytesize));
	}
	/**
	 * Releases the handle opened by reloadSource. payload still refers to it afterwards, so each
	 * storage method calls reloadSource again before touching the database.
	 */
	public static void reloadAppManager(){
		GenericWorker.getInstance().release();
	}
	/**
	 * Uses the fixed derived key with a fresh random IV each call, then drops the first 16
	 * plaintext bytes. A 48-byte plaintext thus returns its last 32 bytes as a string. Any caught
	 * crypto or encoding exception is printed and null is returned. The decrypted plaintext must
	 * be at least 16 bytes long, because the String constructor throws an unchecked exception for
	 * a negative length and nothing here catches it.
	 */
	public static String decrypt(String text){
		try {
			String cipherKey = deriveKey();
			String iv = randomHexToken();

			byte[] dec = aesCrypt(text, cipherKey, iv);
			String decStr = new String(dec);

			// a random IV only garbles the first block, which is dropped here
			String data = new String(dec, 16, dec.length - 16);

			return data;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		}
		return null;
	}

	// doubles single quotes so the value can sit inside an SQL string literal
	private static String escapeQuotes(Object value) {
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * Removes every outstanding_payment row for the given AppStudentID. The int is concatenated
	 * unquoted, so no escaping is needed.
	 */
	public void deleteOutstandingPayments(int id) {
		reloadSource();
		String sql = "DELETE FROM outstanding_payment WHERE AppStudentID =" + id;

		net.zetetic.database.sqlcipher.SQLiteDatabase db = (net.zetetic.database.sqlcipher.SQLiteDatabase) payload;
		db.execSQL(sql);
		reloadAppManager();
	}

	/**
	 * Builds one multi-row INSERT OR REPLACE statement and runs it with a single execSQL. An empty
	 * list still opens and releases the database but runs nothing, because a bare "values" would
	 * not be a complete statement.
	 */
	public void saveOutstandingPayments(ArrayList<Event> payments) {
		System.currentTimeMillis();
		reloadSource();
		Iterator<Event> iterator = payments.iterator();

		long arraySize = payments.size();
		int counter = 0;

		String sql = "Insert or replace into outstanding_payment (AppStudentID,"+
				"PaymentID,Amount,PaymentDeadline,ItemName,PaymentGateways) values";
		while (iterator.hasNext()) {
			counter++;
			Event outstandingPayment = iterator.next();

			// Column mapping: eventId goes to AppStudentID, title2 to PaymentID, location to
			// Amount, eventDate to PaymentDeadline, organizer to ItemName, and remark passes
			// through c_2.Y into PaymentGateways. eventDate is written in its string form, which
			// getOutstandingPayments reads back with Timestamp.valueOf.
			sql += "("
					+outstandingPayment.eventId
					+",'"+escapeQuotes(outstandingPayment.title2)
					+"','"+escapeQuotes(outstandingPayment.location)
					+"','"+outstandingPayment.eventDate
					+"','"+escapeQuotes(outstandingPayment.organizer)
					+"','"+com.bumptech.glide.c_2.Y(outstandingPayment.remark)+"')";
			// Adds a separator after every row except the last. Three payments give (…),(…),(…)
			// with no trailing comma.
			if(counter<arraySize){
				sql = StringUtils.appendSeparator(sql, ",");
			}
		}
		
		if(arraySize>0){
			net.zetetic.database.sqlcipher.SQLiteDatabase db = (net.zetetic.database.sqlcipher.SQLiteDatabase) payload;
			db.execSQL(sql);
		}
		System.currentTimeMillis();
		reloadAppManager();
	}

	/**
	 * Matches schoolCode against the AppStudentID column and returns the rows in descending
	 * PaymentID order. An empty result yields an empty list.
	 */
	public ArrayList<Event> getOutstandingPayments(int schoolCode) {
		reloadSource();
		ArrayList<Event> results = new ArrayList<Event>();

		String sql = "select * from outstanding_payment WHERE AppStudentID =" + schoolCode + " ORDER BY PaymentID DESC";

		net.zetetic.database.sqlcipher.SQLiteDatabase db = (net.zetetic.database.sqlcipher.SQLiteDatabase) payload;
		Cursor c = db.rawQuery(sql, null);

		if (c.moveToFirst()) {
			do {
				int id = c.getInt(c
						.getColumnIndex("AppOutstandingPaymentID"));
				String paymentID = c.getString(c
						.getColumnIndex("PaymentID"));
				// PaymentID and PaymentGateways pass through c_2.M on the way out, mirroring the
				// c_2.Y applied to PaymentGateways in saveOutstandingPayments.
				paymentID = com.bumptech.glide.c_2.M(paymentID);
				String amount = StringUtils.readString(c,"Amount");
				String deadline = StringUtils.readString(c,"PaymentDeadline");
				String itemName = StringUtils.readString(c,"ItemName");
				String gateway="";
				// Any exception while reading or converting the gateway column leaves an empty
				// string, so the row is still loaded.
				try{
					gateway = c.getString(c.getColumnIndex("PaymentGateways"));
					gateway = com.bumptech.glide.c_2.M(gateway);
				}catch(Exception e){
					e.printStackTrace();
					gateway = "";
				}

				// Timestamp.valueOf accepts only the yyyy-[m]m-[d]d hh:mm:ss[.f…] form. Other
				// stored text throws IllegalArgumentException out of this method before the cursor
				// is closed.
				Timestamp timestamp = Timestamp.valueOf(deadline);

				// The deadline fills both createdAt and eventDate, and the item name fills both
				// title and organizer, so callers can read either field.
				Event op = new Event(4);
				op.createdAt = timestamp;
				op.title = itemName;
				op.title2 = paymentID;
				op.location = amount;
				op.eventDate = timestamp;
				op.organizer = itemName;
				op.remark = gateway;

				results.add(op);
			} while (c.moveToNext());
		}

		c.close();

		reloadAppManager();
		System.currentTimeMillis();
		results.size();
		return results;
	}

	/**
	 * Same single-statement batching as saveOutstandingPayments. id goes to AppStudentID, title to
	 * LogID, body to Amount, author to Balance, tag to ItemName, and category passes through c_2.Y
	 * into ServiceProvider. rating (Fee) and version (Type) are written unquoted as numbers, and
	 * savedAt goes in as its Timestamp string.
	 */
	public void saveTransactionRecords(ArrayList<Draft> records) {
		reloadSource();

		System.currentTimeMillis();
		Iterator<Draft> iterator = records.iterator();

		long arraySize = records.size();
		int counter = 0;

		String sql = "Insert  or replace into transaction_record (AppStudentID," +
				"LogID,Amount,Fee,Time,Type,Balance,ItemName,ServiceProvider) values";
		while (iterator.hasNext()) {
			counter++;
			Draft record = iterator.next();

			sql += "("
					+record.id
					+",'"+escapeQuotes(record.title)
					+"','"+escapeQuotes(record.body)
					+"',"+record.rating
					+",'"+record.savedAt
					+"',"+record.version
					+",'"+escapeQuotes(record.author)
					+"','"+escapeQuotes(record.tag)
					+"','"+com.bumptech.glide.c_2.Y(record.category)+"')";
			if(counter<arraySize){
				sql = StringUtils.appendSeparator(sql, ",");
			}
		}
		if(arraySize>0){
			net.zetetic.database.sqlcipher.SQLiteDatabase db = (net.zetetic.database.sqlcipher.SQLiteDatabase) payload;
			db.execSQL(sql);
		}
		reloadAppManager();
	}

	public void deleteTransactionRecords(int id) {
		reloadSource();
		String sql = "DELETE FROM transaction_record WHERE AppStudentID =" + id;

		net.zetetic.database.sqlcipher.SQLiteDatabase db = (net.zetetic.database.sqlcipher.SQLiteDatabase) payload;
		db.execSQL(sql);
		reloadAppManager();
	}

	/**
	 * Rows come newest Time first, with LogID breaking ties. Here id receives the row's
	 * AppTransactionID, whereas saveTransactionRecords writes id into AppStudentID.
	 */
	public ArrayList<Draft> getTransactionRecords(int id) {
		reloadSource();
		ArrayList<Draft> results = new ArrayList<Draft>();

		String sql = "select * from transaction_record WHERE AppStudentID =" + id + " ORDER BY Time DESC, LogID DESC";
		net.zetetic.database.sqlcipher.SQLiteDatabase db = (net.zetetic.database.sqlcipher.SQLiteDatabase) payload;
		Cursor c = db.rawQuery(sql, null);

		if (c.moveToFirst()) {
			do {
				int recordID = c.getInt(c
						.getColumnIndex("AppTransactionID"));
				String recordNo = StringUtils.readString(c,"LogID");
				String amount = StringUtils.readString(c,"Amount");
				float fee = c.getFloat(c
						.getColumnIndex("Fee"));
				String time = StringUtils.readString(c,"Time");
				int type = c.getInt(c
						.getColumnIndex("Type"));
				String balance = StringUtils.readString(c,"Balance");

				// The same Timestamp.valueOf format rule as for payment deadlines applies to the
				// Time column.
				Timestamp timestamp = Timestamp.valueOf(time);
				String itemName = StringUtils.readString(c,"ItemName");
				String provider = StringUtils.readString(c,"ServiceProvider");

				Draft tr = new Draft();
				tr.id = recordID;
				tr.title = recordNo;
				tr.body = amount;
				tr.rating = fee;
				tr.savedAt = timestamp;
				tr.version = type;
				tr.author = balance;
				tr.tag = itemName;
				tr.category = provider;
				
				timestamp.toString();

				results.add(tr);
			} while (c.moveToNext());
		}

		c.close();

		reloadAppManager();
		return results;
	}

	/**
	 * Returns -42 when payload holds no activity and -100 when the device lacks BLE or BleSupport
	 * reports Bluetooth not ready. Otherwise it proceeds only for BleManager states 1 to 8; any
	 * other state reaches "throw null", which throws NullPointerException. ScanSession.mode is set
	 * to 1 before the feature check, so it is set even on the -100 path.
	 */
	public int startBleScan(ListLoaderBase callback) {
		FragmentActivity activity = (FragmentActivity) payload;
		ScanDispatcher dispatcher = new ScanDispatcher(1, callback);
		int scanState = DeviceInfo.scanState;
		int result;
		if (activity == null) {
			result = -42;
		} else {
			ScanSession.mode = 1;
			if (!activity.getPackageManager().hasSystemFeature("android.hardware.bluetooth_le") || !BleSupport.isBluetoothReady(activity)) {
				result = -100;
			} else {
				switch (BleManager.getInstance().state) {
					case 1:
					case 2:
					case 3:
					case 4:
					case 5:
					case 6:
					case 7:
					case 8: {
						BleManager manager = BleManager.getInstance();
						Context applicationContext = activity.getApplicationContext();
						// On the first call, stores the application context in the manager and
						// takes the adapter from the Bluetooth system service.
						if (manager.context == null) {
							manager.adapter = ((BluetoothManager) (manager.context = applicationContext.getApplicationContext())
									.getSystemService("bluetooth")).getAdapter();
						}
						// Only one scan callback may be registered at a time. A start result other
						// than 0 clears the registration so that a later call can try again. The
						// scanner repeats with a 1000 ms period.
						if (ScanSession.callback == null) {
							ScanSession.callback = dispatcher;
							ScanSession.results.clear();
							BleManager scanManager = BleManager.getInstance();
							PeriodScanner scanner = ScanSession.periodScanner;
							if (scanner == null) {
								throw new IllegalArgumentException("this PeriodScanCallback is Null!");
							}
							scanner.manager = scanManager;
							scanner.repeating = true;
							scanner.periodMs = 1000;
							result = scanner.start();
							if (result != 0) {
								ScanSession.callback = null;
							}
							break;
						}
						// a scan is already running
						result = -113;
						break;
					}
					default:
						throw null;
				}
			}
		}
		return result;
	}

    /**
     * Builds the device key as the decrypted code followed by 32 zeros (from %032d of 0) and
     * "1000". If decrypt returns null, concatenation places the text "null" at the front. The
     * result of DeviceInfo.validate is returned unchanged when it is not 0.
     */
    public int submitTransaction(String sn, String address, int devType, String code, ListLoaderBase callback) {
        final String uuid = String.format(Locale.ENGLISH, "%032d", 0L);
        DeviceInfo device = new DeviceInfo();
        device.devSn = sn;
        device.devMac = address;
        device.devType = devType;
        device.expireTime = "";
        device.validFrom = "";
        device.eKey = decrypt(code) + uuid + "1000";
        device.extraInfo = "000000";
		FragmentActivity p = (FragmentActivity) payload;
        TaskDispatcher dispatcher = new TaskDispatcher(14, callback);
        int result = DeviceInfo.validate(p, device, dispatcher);
        if (result != 0) {
            return result;
        }
        // The extra check applies only to device types 1, 9, 14, 17, 18 and 20, and only when
        // ListLoaderBase.isZeroCode returns ten zeros. Then extraInfo must be non-empty and parse
        // as a long. With the fixed "000000" this gives 0, so for example type 9 goes on to scan,
        // while type 2 skips the check entirely.
        if (device.devType != 1 && device.devType != 9 && device.devType != 14 && device.devType != 17 && device.devType != 18 && device.devType != 20) {
            result = 0;
        } else if (!"0000000000".equals(ListLoaderBase.isZeroCode(device.eKey))) {
            result = 0;
        } else {
            String extra = device.extraInfo;
            result = extra == null || extra.length() == 0 ? -1 : 0;
            if (result == 0) {
                try {
                    Long.parseLong(device.extraInfo);
                    result = 0;
                } catch (Exception e) {
                    result = -1;
                }
            }
        }
        if (result != 0) {
            return result;
        }
        // Scan mode 0 with a TaskDispatcher of kind 14 wrapping the caller's callback.
        return BleSupport.startScan(p, 0, dispatcher);
    }

    /**
     * Builds the same key as submitTransaction but skips the device-type checks, wraps the
     * callback in a MixedTaskHandler of kind 9 and scans in mode 11.
     */
    public int submitPaymentNow(String sn, String address, int devType, String code, ListLoaderBase callback) {
        final String uuid = String.format(Locale.ENGLISH, "%032d", 0);
        DeviceInfo device = new DeviceInfo();
        device.devSn = sn;
        device.devMac = address;
        device.devType = devType;
        device.expireTime = "";
        device.validFrom = "";
        device.eKey = decrypt(code) + uuid + "1000";
        device.extraInfo = "000000";
		FragmentActivity p = (FragmentActivity) payload;
        MixedTaskHandler handler = new MixedTaskHandler(9,callback);
        int result = DeviceInfo.validate(p, device, handler);
        if (result != 0) {
            return result;
        }
        return BleSupport.startScan(p, 11, handler);
    }

	/**
	 * Payload must be an EKeyManager; this clears its permissionRequested flag.
	 */
	@Override
	public void onLocationEnabled(){
		((EKeyManager)payload).permissionRequested = false;
	}
	/**
	 * Also clears permissionRequested, then shows a long toast using the manager's app as the
	 * context.
	 */
	@Override
	public void onLocationUnavailable(){
		EKeyManager keyManager = (EKeyManager)payload;
		keyManager.permissionRequested = false;
		Toast.makeText(keyManager.app, "Fail to enable location service", Toast.LENGTH_LONG).show();
	}
	/**
	 * data must be a Long or null, or the cast throws ClassCastException; its value is not
	 * otherwise used.
	 */
	@Override
	public void accept(Object data) {
		Long flag = (Long) data;
		
		switch (kind){
			case 11:{
				BleConnector connector = (BleConnector)payload;
				connector.connect(connector.queuedRequest);
				break;
			}
			default:{
				BleGattCallback connector = (BleGattCallback)payload;
				// The compare-and-set moves writeState from 2 to 0 once. Failure 200003 is
				// therefore reported only when the state is still 2, and nothing happens if
				// another path already changed it.
				if (connector.writeState.compareAndSet(2, 0)) {
					connector.mOwner.onFail(200003);
				}
				break;
			}
		}
		
	}

	/**
	 * Kind 7 updates the group-mute state from the server reply. Every other kind treats data as a
	 * request for school badge and banner paths.
	 */
	@Override
	public void onResponse(Object data) {
		
		switch(kind){
			case 7:{
				JSONObject response = (JSONObject) data;
				MessageListFragment messageList = (MessageListFragment)payload;
				response.toString();
				try{
					SharedPreferences settings = messageList.app.getSharedPreferences("MyPrefsFile", 0);
					SharedPreferences.Editor editor = settings.edit();
					Date now = new Date();
					String methodResult = response.getString("MethodResult");
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
					// Parsed with the default locale and time zone. A reply that fails to parse is
					// caught below, before the preferences are committed or the badge broadcast is
					// sent.
					Date methodResultDate = simpleDateFormat.parse(methodResult);

					// Mute state changes only when the menu exists. A past or current MethodResult
					// shows the mute_32 icon, sends "0" and removes the stored time. A future one
					// shows the unmute icon, sends "1" and stores the time. Without a menu, commit
					// runs with no edits.
					if (messageList.menu != null) {
						MenuItem groupMutedItem = messageList.menu
								.findItem(R.id.muteButton);
						Intent localIntent = new Intent("ReloadBadge");
						if (now.compareTo(methodResultDate) > 0) {
							groupMutedItem.setIcon(messageList.app
									.getDrawable(R.drawable.mute_32));
							localIntent.putExtra("GroupMessageMuted", "0");
							editor.remove("groupMessageMutedTime");
						} else if (now.compareTo(methodResultDate) < 0) {
							groupMutedItem.setIcon(messageList.app
									.getDrawable(R.drawable.unmute));
							localIntent.putExtra("GroupMessageMuted", "1");
							editor.putString("groupMessageMutedTime",methodResult);
						} else if (now.compareTo(methodResultDate) == 0) {
							groupMutedItem.setIcon(messageList.app
									.getDrawable(R.drawable.mute_32));
							localIntent.putExtra("GroupMessageMuted", "0");
							editor.remove("groupMessageMutedTime");
						}
						LocalBroadcastManager.getInstance(
								messageList.app).sendBroadcast(localIntent);
					}
					editor.commit();
				}catch(JSONException e){
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				}catch(Exception e){
					e.printStackTrace();
				}			
				break;
			}
			default:{
				JSONObject getJSONObj = (JSONObject) data;
				AppSyncTask appSync = (AppSyncTask) payload;

				ApiClient cg = (ApiClient) appSync.api;
				SchoolInfo schoolInfo = (SchoolInfo) appSync.host;
				// The reply JSON comes from ApiClient.call on the response, not from the response
				// itself.
				JSONObject json = cg.call(getJSONObj);

				try {
					JSONObject result = json.getJSONObject("Result");
					String badgePath = result.getString("BadgePath");
					// replace binds to the path before concatenation, so only the path loses each
					// "''" pair: base B with path "img''/a.png" gives B + "img/a.png".
					String badgeUrl = schoolInfo
							.baseUrl
							+ badgePath
							.replace("''", "");
					String bannerPath = result
							.getString("BannerPath");
					String bannerUrl = schoolInfo
							.baseUrl
							+ bannerPath
							.replace("''", "");
					((BannerCallback)appSync.data).onBannerLoaded(bannerUrl, badgeUrl);

				} catch (JSONException e) {
					e.printStackTrace();
					((BannerCallback)appSync.data).onBannerFailed();
				}
				break;
			}
		}
		
	
	}

	/**
	 * The VolleyError is printed only for kind 8. Kind 1 notifies the list's parent adapter, kind
	 * 4 refreshes the submit button, and the default reports login failure code 3 for the
	 * request's account.
	 */
	@Override
	public void onErrorResponse(VolleyError error) {
		switch (kind){
			case 1:{
				final ItemListFragment fragment = (ItemListFragment) payload;
				ItemListFragment.notifyParentAdapter(fragment);
				break;
			}
			case 4:{
				ApplyTemperatureFragment temperatureFragment = (ApplyTemperatureFragment)payload;
				temperatureFragment.updateSubmitButton();
				break;
			}
			case 8:{
				error.printStackTrace();

				final GroupMessageManager eventManager = (GroupMessageManager)payload;
				// fragmentManager is treated as a Fragment that also implements GroupPageListener;
				// a null value skips the refresh.
				androidx.fragment.app.Fragment listener = eventManager.fragmentManager;
				if (listener != null) {
					((GroupPageListener) listener).onRefresh();
				}
				break;
			}
			default:{
				LoginRequest request = (LoginRequest) payload;

				request.onLoginFailed(request.appAccountId, 3);
				break;
			}
		}
		
	}

	public boolean onActionDone(int action, int resultCode, Bundle data){
		return false;
	}
	@Override
	public boolean onQueryTextChange(String result) {

		switch(kind){		
			// Lowercases the query and strips its whitespace, so "Class A" searches for "classa".
			// It rebuilds sections from originalSections with one map per original section,
			// keeping indexes aligned even when a section ends up empty.
			case 6: {
				String logID = MyApplication.appTag;
				result = result.toLowerCase().replaceAll("\\s", "");

				CreateGroupFragment f = (CreateGroupFragment)payload;
				ArrayList<LinkedHashMap<Integer, ArrayList<Category>>> filter = new ArrayList<>();

				f.sections.clear();
				for (int i = 0; i < f.originalSections.size(); i++) {
					LinkedHashMap<Integer, ArrayList<Category>> section = (LinkedHashMap) f.originalSections.get(i);

					filter.add(new LinkedHashMap<>());
					for (Integer rootGroupID : section.keySet()) {
						ArrayList<Category> categories = section.get(rootGroupID);
						Category rootCategory = categories.get(0);

						String p = result.toLowerCase().replaceAll("\\s", "");
						// A match on the root category's group titles keeps the whole group.
						// Otherwise the group is kept whole if any of its categories matches on
						// label, alternate label, detail or alternate detail. LinkedHashMap
						// preserves the original group order.
						if (StringUtils.containsStripped(rootCategory.groupTitle, "\\s", "", p)
								|| StringUtils.containsStripped(rootCategory.groupAltTitle, "\\s", "", p)) {
							filter.get(i).put(rootGroupID, categories);
							continue;
						}

						for (Category category : categories) {
							if (StringUtils.containsStripped(category.label, "\\s", "", p)
									|| StringUtils.containsStripped(category.altLabel, "\\s", "", p)
									|| StringUtils.containsStripped(category.detail, "\\s", "", p)
									|| StringUtils.containsStripped(category.altDetail, "\\s", "", p)
								) {
								filter.get(i).put(rootGroupID, categories);
								break;
							}
						}
					}
				}
				f.sections.addAll((ArrayList) filter);
				// loading is true for any non-empty query. The first three expanded slots are
				// forced open, so the adapter's expanded array needs at least three entries.
				f.adapter.loading = !result.equals("");
				for (int i=0;i<3;i++){
					f.adapter.expanded[i] = true;
				}
				f.adapter.notifyDataSetChanged();

				return true;
			}
			default:{
				String logID = MyApplication.appTag;
				QueryFragment homeworkFrag = (QueryFragment)payload;
				androidx.fragment.app.FragmentPagerAdapter pager = homeworkFrag.pagerAdapter;
				int position = homeworkFrag.viewPager.getCurrentItem();
				// For a FragmentPagerAdapter, instantiateItem hands back the fragment for the
				// current page, whose adapter filter receives the raw query without the
				// normalization used for kind 6.
				final HomeworkFragment f = (HomeworkFragment)pager.instantiateItem(homeworkFrag.viewPager, position);
				f.adapter.filter.filter(result);
	
				return false;
			}
		}
	
	}
	/**
	 * Returning false lets SearchView carry out its default submit action for every kind.
	 */
	@Override
	public boolean onQueryTextSubmit(String t){
		switch(kind){
			default:{}
		}
		return false;
	}
	@Override
	public void onSingleTapConfirmed(){
	}
		
	private void logSilently(String tag){
		
	}

}
