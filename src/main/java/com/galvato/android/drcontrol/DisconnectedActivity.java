/*
 * Runs the launcher screen. Each onResume asks DRControlBaseActivity which model's own network the
 * phone is on. For either model it points NetConnection at kDefaultAddress and opens that model's
 * main screen; otherwise it empties the list and starts a worker thread that sends one discovery
 * datagram and posts every answer to the adapter on the UI thread. Tapping a free row copies its
 * address and name into NetConnection's static fields and opens the main screen chosen by the
 * name's prefix. The menu opens the local files screen or fetches the firmware images one by one
 * under a single progress dialog.
 */
package com.galvato.android.drcontrol;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galvato.android.drcontrol.command.DRCommand;
import com.galvato.android.drcontrol.download.DRDownloadFirmware;
import com.galvato.android.drcontrol.firmware.SystemBinary;
import com.galvato.android.drcontrol.view.IPListAdapter;
import com.galvato.android.drcontrol.view.IPListData;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

/**
 * The app's start: opens the main screen of the recorder whose own Wi-Fi the phone is on, or
 * lists the recorders found on the local network.
 */
public class DisconnectedActivity extends Activity {

	/**
	 * Request code that ties onRequestPermissionsResult to the request made in
	 * requestLocationPermission.
	 */
	private static final int REQUEST_LOCATION = 1;
	/**
	 * Preference that is true once the user has refused the location permission. Without it, no
	 * rationale means that the permission has never been answered.
	 */
	static final String kPrefLocationRefused = "location_refused";
	/**
	 * How long the answers to one discovery datagram are read.
	 */
	public static final int kDiscoveryWaitMsec = 1000;
	/**
	 * The firmware images that updateFirmware() reads from getFilesDir(), fetched in this order.
	 */
	static final String[] kFirmwareNames = { SystemBinary.kURLDR44Firmware, SystemBinary.kURLDR22Firmware,
			"dr-44wl_wifi.bin", "dr-22wl_wifi.bin" };

	/**
	 * Filled only from discoverRecorders through runOnUiThread, and emptied at each onResume.
	 */
	private IPListAdapter mAdapter;
	/**
	 * One dialog for the whole chain of downloads: reused while it is showing, and dismissed after
	 * the last name or on the first error.
	 */
	private ProgressDialog mDownloadDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_disconnected);

		mAdapter = new IPListAdapter(this, R.layout.ip_list_row, new ArrayList<IPListData>(),
				R.layout.ip_list_row, R.id.textViewIPListDR, R.id.textViewIPListIP, R.id.textViewIPListNA);
		ListView list = (ListView) findViewById(R.id.listViewIP);
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows come from discovery answers, so a row exists only for a recorder that
				// replied.
				IPListData data = mAdapter.getItem(position);
				// A recorder that another phone holds is not free.
				if (!data.getNA(DisconnectedActivity.this).equals(getString(R.string.text_ip_available))) {
					return;
				}
				// The model follows the name's prefix. A name with neither prefix opens nothing
				// and leaves NetConnection unchanged.
				Class<?> target = data.getDR().startsWith("DR-44WL") ? MainDR44Activity.class
						: data.getDR().startsWith("DR-22WL") ? MainDR22Activity.class : null;
				if (target == null) {
					return;
				}
				// Set before startActivity, so the new main screen starts with this recorder's
				// address and name.
				NetConnection.mAddress = data.getIP();
				NetConnection.mDRname = data.getDR();
				startActivity(new Intent(DisconnectedActivity.this, target));
			}
		});

		// Asked at every create; discovery in onResume does not wait for the answer.
		requestLocationPermission();
	}

	/**
	 * A main screen that needs the location permission brings this screen to the front to ask.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		requestLocationPermission();
	}

	private void requestLocationPermission() {
		// If either permission is missing, both are asked for together under REQUEST_LOCATION.
		if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				|| checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { Manifest.permission.ACCESS_FINE_LOCATION,
					Manifest.permission.ACCESS_COARSE_LOCATION }, REQUEST_LOCATION);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// A dialog closed without an answer gives no results and records nothing.
		if (requestCode == REQUEST_LOCATION && grantResults.length > 0) {
			// Counts as refused if any result is not granted: results {granted, denied} store
			// true, and a later answer granting both stores false again.
			boolean refused = false;
			for (int result : grantResults) {
				refused |= result != PackageManager.PERMISSION_GRANTED;
			}
			getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean(kPrefLocationRefused, refused).apply();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs at every return to this screen, so the network is checked again before any listing.
		switch (DRControlBaseActivity.getConnectedDevice(this)) {
		case DR_44:
			// On a recorder's own network the fixed default address is used instead of one found
			// by discovery.
			NetConnection.mAddress = NetConnection.kDefaultAddress;
			startActivity(new Intent(this, MainDR44Activity.class));
			return;
		case DR_22:
			NetConnection.mAddress = NetConnection.kDefaultAddress;
			startActivity(new Intent(this, MainDR22Activity.class));
			return;
		default:
			break;
		}
		// Old rows are cleared before each new pass, so a recorder that stopped answering
		// disappears.
		mAdapter.clear();
		// Socket I/O must stay off the main thread; each resume starts its own thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				discoverRecorders();
			}
		}).start();
	}

	/**
	 * Sends one discovery datagram and hands each answer line "name\tip\tO" to the list.
	 */
	private void discoverRecorders() {
		DatagramSocket socket = null;
		try {
			// An unbound socket on any free port, with broadcast enabled so mDiscoveryAddress may
			// be a broadcast address.
			socket = new DatagramSocket();
			socket.setBroadcast(true);
			// The request is the header code alone, sent once; answers arrive on the same socket.
			byte[] request = DRCommand.kHeaderCode;
			socket.send(new DatagramPacket(request, request.length,
					InetAddress.getByName(NetConnection.mDiscoveryAddress), NetConnection.kPort));
			// One deadline covers the whole pass. Each receive waits only for the time left, and
			// at least 1 ms, because a timeout of 0 would block forever; with 250 ms left, the
			// next receive waits 250 ms.
			long deadline = System.currentTimeMillis() + kDiscoveryWaitMsec;
			// One buffer is reused for every answer. Each answer is copied into a String before
			// the next receive, and one longer than 256 bytes is cut to 256.
			byte[] buffer = new byte[256];
			while (System.currentTimeMillis() < deadline) {
				socket.setSoTimeout((int) Math.max(1, deadline - System.currentTimeMillis()));
				DatagramPacket answer = new DatagramPacket(buffer, buffer.length);
				try {
					socket.receive(answer);
				} catch (SocketTimeoutException e) {
					// A timeout ends the pass; answers that arrive after the deadline are not
					// read.
					break;
				}
				// Only the received length is decoded, as US-ASCII, and trimmed so trailing
				// whitespace does not reach the row parser.
				final IPListData data = new IPListData(new String(answer.getData(), 0, answer.getLength(), "US-ASCII").trim());
				// The adapter may only change on the UI thread; data is final so the posted task
				// can use it.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mAdapter.add(data);
					}
				});
			}
		} catch (Exception e) {
			// Any other failure, such as an unresolvable address or a send error, ends the pass
			// and keeps the rows already posted.
			Log.d("Discovery", "Error", e);
		} finally {
			// Closed on every path, including the timeout break and an exception.
			if (socket != null) {
				socket.close();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_disconnected, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_files:
			startActivity(new Intent(this, UploadActivity.class));
			return true;
		case R.id.action_download_firmware:
			// Starts the chain at the first name; each completion starts the next index.
			downloadFirmware(0);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Fetches the firmware images one after the other into the files folder.
	 */
	private void downloadFirmware(final int index) {
		// Reached through the last name's onComplete, by which time the dialog exists. Past the
		// last name the chain ends.
		if (index >= kFirmwareNames.length) {
			mDownloadDialog.dismiss();
			return;
		}
		// The first call, or one made after the dialog closed, builds a new dialog; later calls in
		// the chain keep the one showing.
		if (mDownloadDialog == null || !mDownloadDialog.isShowing()) {
			mDownloadDialog = new ProgressDialog(this);
			mDownloadDialog.setTitle(R.string.progress_dialog_title_download);
			mDownloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			// Not cancelable, so the user cannot close it between files while the chain goes on.
			mDownloadDialog.setCancelable(false);
			mDownloadDialog.show();
		}
		new DRDownloadFirmware(new DRDownloadFirmware.DownloadCallbacks() {
			@Override
			public void onProgress(int downloaded, int totalLength, String name) {
				// Progress is per file: max and position reset to each file's own length.
				mDownloadDialog.setMessage(name);
				mDownloadDialog.setMax(totalLength);
				mDownloadDialog.setProgress(downloaded);
			}

			@Override
			public void onError(String errorMessage) {
				// An error ends the chain, and the later names are not fetched.
				mDownloadDialog.dismiss();
				CommonUtil.showEzAlert(DisconnectedActivity.this, errorMessage, getString(R.string.text_error), null);
			}

			@Override
			public void onComplete(String name) {
				// A finished file carries the kProgressExp suffix until this rename gives it its
				// final name. With four names, indexes 0 to 3 complete and index 4 dismisses the
				// dialog.
				new File(getFilesDir(), name + DRDownloadFirmware.kProgressExp).renameTo(new File(getFilesDir(), name));
				downloadFirmware(index + 1);
			}
		}).addDownloadQueue(getString(R.string.firmware_url), "", kFirmwareNames[index], this);
	}
}
