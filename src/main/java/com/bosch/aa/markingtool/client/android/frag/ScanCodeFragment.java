/*
 * Runs a camera barcode scanner on a repair-search screen and routes each decoded QR or Data
 * Matrix code through handleScannedBarcode, whose result decides whether decoding resumes.
 * onResume only prepares the preview surface and shows the scan prompt. A tap on the scan button
 * or part info calls startScanner, which opens the camera through initCamera. onPause or
 * onViewGoingToBackground closes the camera again. The flag allowedToDecodeAgain is shared state:
 * handleDecode, the error dialogs and allowToContinueScanning write it, and tryToContinueScanning
 * reads it every 500 ms. LAST_INSTANCE exposes the most recently created fragment to other code.
 */
package com.bosch.aa.markingtool.client.android.frag;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.Toast;

import com.bosch.aa.markingtool.client.android.MainActivity;
import com.bosch.aa.markingtool.client.android.R;
import com.bosch.aa.markingtool.client.android.core.MobileTrackingApplication;
import com.bosch.aa.markingtool.client.android.fragments.dialog.BusinessErrorDialogFragment;
import com.bosch.aa.markingtool.client.android.fragments.dialog.NetworkErrorDialogFragment;
import com.bosch.aa.markingtool.client.android.managers.EnvironmentConfiguration;
import com.bosch.aa.markingtool.client.android.util.GUIHelper;
import com.bosch.aa.markingtool.client.android.ws.SimpleJSONEndpointClient;
import com.capgemini.mobileteam.lib.zxing.BeepManager;
import com.capgemini.mobileteam.lib.zxing.CaptureActivityHandler;
import com.capgemini.mobileteam.lib.zxing.DecodeFormatManager;
import com.capgemini.mobileteam.lib.zxing.DecodingDelegate;
import com.capgemini.mobileteam.lib.zxing.ViewfinderView;
import com.capgemini.mobileteam.lib.zxing.camera.CameraManager;
import com.capgemini.mobileteam.lib.zxing.config.ZXingLibConfig;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.io.IOException;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanCodeFragment extends BaseRepairSearchFragment implements SurfaceHolder.Callback, DecodingDelegate {

	/**
	 * Set at the end of every onCreateView and never cleared, so getInstance returns the latest
	 * inflated fragment, or null before the first one.
	 */
	private static ScanCodeFragment LAST_INSTANCE = null;

	/**
	 * Interval at which the delayed runnable rechecks allowedToDecodeAgain before restarting
	 * preview and decoding.
	 */
	private static final int DELAY_TO_NEXT_SCAN_MS = 500;

	public static final String TAG = ScanCodeFragment.class.getSimpleName();

	private ViewfinderView mViewfinderView;
	private Button mTorchBtn;	
	private CaptureActivityHandler mHandler;
	/**
	 * True between surfaceCreated and surfaceDestroyed; startScanner opens the camera at once only
	 * when this is true.
	 */
	private boolean mHasSurface;
	private Vector<BarcodeFormat> mDecodeFormats;	
	private BeepManager mBeepManager;
	private ZXingLibConfig mZXingConfig;
	private View mView;
	
	/**
	 * Stops startScanner from running twice; onCreateView and shutDownCodeScanner reset it so the
	 * next tap can start scanning again.
	 */
	private boolean scannerStarted = false;
	
	/**
	 * Gate polled by tryToContinueScanning. It is false while a server request or a tab switch is
	 * pending. An unhandled code, a dismissed error dialog or allowToContinueScanning sets it back
	 * to true.
	 */
	private boolean allowedToDecodeAgain = true;
	
	/**
	 * Outcome returned by handleScannedBarcode; handleDecode maps each value to whether, and how,
	 * scanning continues.
	 */
	private enum WayOfCodeHandling {
		NOT_HANDLED,
		SENT_REQUEST_TO_SERVER,
		SERVICE_INFO_DISPLAYED,
		TAB_SWITCHED
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Vibrate on decode but play no beep. CameraManager.init runs on every view creation,
		// before the click listeners and lifecycle methods call CameraManager.get().
		mZXingConfig = new ZXingLibConfig();
		mZXingConfig.vibrateOnDecoded = true;
		mZXingConfig.playBeepOnDecoded = false;
		CameraManager.init(getActivity().getApplication(), mZXingConfig);

		mView = inflater.inflate(R.layout.fragment_scan, container, false);
		mViewfinderView = (ViewfinderView) mView.findViewById(R.id.zxinglib_viewfinder_view);
		mTorchBtn = (Button) mView.findViewById(R.id.toogleTorchButton);

		// A fresh view starts with no decode handler and no surface; initCamera creates the
		// handler later.
		mHandler = null;
		mHasSurface = false;
		mBeepManager = new BeepManager(getActivity(), mZXingConfig);
		
		scannerStarted = false; 

		// Only QR and Data Matrix symbols are decoded, and these are the two formats
		// handleScannedBarcode acts on.
		mDecodeFormats = new Vector<BarcodeFormat>();
		mDecodeFormats.addAll(DecodeFormatManager.QR_CODE_FORMATS);
		mDecodeFormats.addAll(DecodeFormatManager.DATA_MATRIX_FORMATS);

		// Start the scanner on button or part info click
		View button = mView.findViewById(R.id.performScanButton);
		View partInfo = mView.findViewById(R.id.partInfo);
		// One listener serves both the scan button and the part info view; the scannerStarted flag
		// makes repeated taps harmless.
		View.OnClickListener clickListener = new View.OnClickListener() {
			public void onClick(View v) {
				startScanner();
			}
		};
		button.setOnClickListener(clickListener);
		partInfo.setOnClickListener(clickListener);

		mTorchBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Toggle first, then redraw the icon from the flashlight state read back from
				// CameraManager.
				CameraManager.get().toogleFlashlight();
				updateTorchBtn();
			}
		});
		
		LAST_INSTANCE = this;
		
		return mView;
	}
	
	public static ScanCodeFragment getInstance() {
		return LAST_INSTANCE;
	}
	
	@Override
	public void onResponseError(final SimpleJSONEndpointClient.TechnicalException e) {
		
		// After a repair-id request the gate is closed. It reopens only when the user dismisses
		// this dialog, and the pending runnable then resumes decoding on its next 500 ms check.
		NetworkErrorDialogFragment errorDlg = new NetworkErrorDialogFragment();
		errorDlg.setOnDismissListener(new NetworkErrorDialogFragment.OnDismissListener() {
			public void onDismiss() {
				allowedToDecodeAgain = true;
			}
		});
		errorDlg.show(getActivity().getSupportFragmentManager(), "BOSCH-MTT:BaseRequestFragment.NETWORK-ERROR-MESSAGE");
	}
	
	@Override
	public void onResponseBusinessError(final SimpleJSONEndpointClient.BusinessException e) {
		
		BusinessErrorDialogFragment errorDlg = new BusinessErrorDialogFragment();
		errorDlg.setOnDismissListener(new BusinessErrorDialogFragment.OnDismissListener() {
			public void onDismiss() {
				allowedToDecodeAgain = true;
			}
		});
		// Same pause-until-dismissed pattern as for network errors, with the exception message
		// shown as the reason.
		errorDlg.setReason(e.getMessage());
		errorDlg.show(getActivity().getSupportFragmentManager(), "BOSCH-MTT:BaseRequestFragment.BUSINESS-ERROR-MESSAGE");
	}

	
	/**
	 * Reopens the decode gate; the polling runnable in tryToContinueScanning picks this up within
	 * one delay period, provided the handler still exists.
	 */
	public void allowToContinueScanning() {
		allowedToDecodeAgain = true;
	}

	/******************************************************************************
	 * 
	 * 			CODE PROCESSING / SETUP
	 * 
	 *****************************************************************************/
	private void updateTorchBtn() {
		if (CameraManager.get().isFlashlightOn()) {
			mTorchBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_but_torch_on, 0, 0, 0);
		}
		else {
			mTorchBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_but_torch_off, 0, 0, 0);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// initScanner does not open the camera; the user must tap to start scanning after every
		// resume.
		initScanner();
	}

	@Override
	public void onPause() {
		// Releases the camera before the superclass pause runs.
		shutDownCodeScanner();
		super.onPause();
	}
	
	private void shutDownCodeScanner() {
		
		// The flashlight is switched off before the driver closes, so updateTorchBtn shows the off
		// icon on the next start.
		if (CameraManager.get().isFlashlightOn()) {
			CameraManager.get().toogleFlashlight();
		}
		
		getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// quitSynchronously stops the decode handler. Setting mHandler to null ends any pending
		// tryToContinueScanning runnable at its null check and lets initCamera build a new
		// handler.
		if (mHandler != null) {
			mHandler.quitSynchronously();
			mHandler = null;
		}

		CameraManager.get().stopPreview();
		CameraManager.get().closeDriver();
		
		// Clearing the flag allows the next tap to restart the scanner.
		scannerStarted = false;
	}

	private void initScanner() {
		
        SurfaceView surfaceView = (SurfaceView) mView.findViewById(R.id.zxinglib_preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
				
		// The callback keeps mHasSurface in step with the preview surface's lifetime.
		surfaceHolder.addCallback(this);
        // Devices before Honeycomb need push-buffer surfaces for camera preview; newer platform
        // versions set the surface type automatically.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        
        updateTorchBtn();
        
        View partInfo = mView.findViewById(R.id.partInfo);
        View button = mView.findViewById(R.id.performScanButton);
		// Restores the scan prompt, which startScanner hides while the camera runs.
		partInfo.setVisibility(View.VISIBLE);
		button.setVisibility(View.VISIBLE);
        
		updateTorchBtn();
	}
	
	private void startScanner() {
		
		if (scannerStarted) 
			return;
		else 
			scannerStarted = true; 
		
		View partInfo = mView.findViewById(R.id.partInfo);
        View button = mView.findViewById(R.id.performScanButton);		
		
        // Fades the viewfinder in over 700 ms as scanning begins.
        AlphaAnimation anim = new AlphaAnimation(0.0F, 1.0F);
		anim.setDuration(700);
		mViewfinderView.startAnimation(anim);
		
		partInfo.setVisibility(View.GONE);
		button.setVisibility(View.GONE);
		
		// Keeps the screen on while scanning; shutDownCodeScanner clears this flag.
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		SurfaceView surfaceView = (SurfaceView) mView.findViewById(R.id.zxinglib_preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();

		if (mHasSurface) {
			// The surface already exists, so surfaceCreated() won't be called; init the camera here.
			initCamera(surfaceHolder);
		}
		else {
			// Install the callback and wait for the surface to be created.
			surfaceHolder.addCallback(this);
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			}
		}
		
		mBeepManager.updatePrefs();
		
		updateTorchBtn();
	}

	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			// IOException and RuntimeException are only logged. After either one mHandler may stay
			// null, in which case no decoding happens and tryToContinueScanning posts nothing.
			CameraManager.get().openDriver(surfaceHolder, getActivity(), mView);
			// Creating the handler starts the preview, which can also throw a RuntimeException.
			if (mHandler == null) {
				mHandler = new CaptureActivityHandler(this, mDecodeFormats, null);
			}
		}
		catch (IOException ioe) {
			Log.w(TAG, ioe);
		}
		catch (RuntimeException e) {
			Log.w(TAG, "Unexpected error initializating camera", e);			
		}
	}

	/******************************************************************************
	 * 
	 * 			SURFACE HANDLING CODE
	 * 
	 *****************************************************************************/
	
	public void surfaceCreated(SurfaceHolder holder) {
		// Only records that the surface exists; the camera is opened by startScanner, not here.
		if (!mHasSurface) {
			mHasSurface = true;
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		// After this, the next startScanner installs the callback and waits instead of opening the
		// camera.
		mHasSurface = false;
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}
	
	/******************************************************************************
	 * 
	 * 			CODE SCANNING ANSWER HANDLING CODE
	 * 
	 *****************************************************************************/

	public void handleDecode(Result rawResult, Bitmap barcode) {

		// Only vibrates, because onCreateView turned the beep off in the config.
		mBeepManager.playBeepSoundAndVibrate();
		mViewfinderView.drawResultBitmap(barcode);
		
		WayOfCodeHandling wayOfCodeHandling = handleScannedBarcode(rawResult);
		
		// SENT_REQUEST_TO_SERVER and TAB_SWITCHED close the gate until a dialog dismissal or
		// allowToContinueScanning reopens it. NOT_HANDLED reopens it, so the next code is read
		// after the delay. SERVICE_INFO_DISPLAYED leaves the gate as it is.
		if (wayOfCodeHandling == WayOfCodeHandling.SENT_REQUEST_TO_SERVER) {
			allowedToDecodeAgain = false;
		} else if (wayOfCodeHandling == WayOfCodeHandling.NOT_HANDLED) {
			allowedToDecodeAgain = true;
		} else if (wayOfCodeHandling == WayOfCodeHandling.SERVICE_INFO_DISPLAYED) {
			// Closes the camera, then reruns onResume, which only restores the scan prompt; the
			// user must tap again after reading the message. mHandler is null by then, so the call
			// below posts nothing.
			onViewGoingToBackground();
			onResume();
		} else if (wayOfCodeHandling == WayOfCodeHandling.TAB_SWITCHED) {
			allowedToDecodeAgain = false;
		}
		
		tryToContinueScanning();
	}
	
	private void tryToContinueScanning() {
		
		if (mHandler != null) {
			// The runnable reschedules itself every 500 ms while the gate is closed. For example,
			// after a repair-id request it keeps reposting until a dialog dismissal sets the gate
			// true, and the next run restarts preview and decoding. It stops once mHandler becomes
			// null.
			mHandler.postDelayed(new Runnable() {
				public void run() {
					// handler may be "null" when switching between application tabs
					if (mHandler != null) {
						if (!allowedToDecodeAgain) {
							// Do not continue with scanning, we are waiting for server to send us reply
							tryToContinueScanning();
						} else {
							// Continue scanning
							mHandler.restartPreviewAndDecode();
						}
					}
				}
			}, DELAY_TO_NEXT_SCAN_MS);
		}
	}

	public ViewfinderView getViewfinderView() {
		return mViewfinderView;
	}

	/**
	 * The decoding code uses this handler; it is null whenever the camera is closed.
	 */
	public Handler getHandler() {
		return mHandler;
	}

	public void drawViewfinder() {
		mViewfinderView.drawViewfinder();
	}
	
	/**
	 * Method that handle scanned barcode
	 * 
	 * @param rawResult raw result returned by code scanner
	 * @return way of code handling (e.g. sent request to server or request is handled inside scanner)
	 */
	public WayOfCodeHandling handleScannedBarcode(Result rawResult) {
		// Result.toString returns the decoded text, which every check below uses.
		String resultString = rawResult.toString(); 
		WayOfCodeHandling wayOfCodeHandling;
		
		// A Data Matrix code of exactly 10 characters is sent to the server as a repair ID with no
		// further checks here. A Data Matrix code of any other length falls through to
		// NOT_HANDLED.
		if ((rawResult.getBarcodeFormat() == BarcodeFormat.DATA_MATRIX) && (resultString.length() == 10)) {
			handleRepairId(resultString);
			wayOfCodeHandling = WayOfCodeHandling.SENT_REQUEST_TO_SERVER;
		} else {
			if (rawResult.getBarcodeFormat() == BarcodeFormat.QR_CODE) {
				// An auth code is only handled, and decoding only held, while QR configuration is on.
				if (resultString.startsWith("auth:") && MobileTrackingApplication.environmentConfiguration.isQrConfigEnabled(getActivity())) {
					// We can move painlessly out of this method, there is no chance we break something here
					handleAuthCode(resultString);
					// handleAuthCode switches to the login dialog; TAB_SWITCHED keeps decoding
					// paused.
					return WayOfCodeHandling.TAB_SWITCHED;
				} else if (resultString.startsWith("debug:")) {
					// substring(6) strips the six-character "debug:" prefix, so "debug:version"
					// leaves "version". Any other debug value falls through to NOT_HANDLED.
					String debugInfoTypeString = resultString.substring(6);
					
					if (debugInfoTypeString.equals("version")) {
						handleVersionInfoCode();
						return WayOfCodeHandling.SERVICE_INFO_DISPLAYED;

					} else if (debugInfoTypeString.equals("endpoints")) {
						// Returns SERVICE_INFO_DISPLAYED even when QR configuration is off and no
						// toast is shown, so the scanner shuts down either way.
						handleEndpointsInfoCode();
						return WayOfCodeHandling.SERVICE_INFO_DISPLAYED;
					}
				} else if (resultString.startsWith("setup:")) {

					// Strips "setup:" and splits on a literal pipe, which must be escaped in the
					// regex. For example, "setup:server|mini1|host" gives three items and passes
					// the check, while "setup:server|mini1" gives two and ends as NOT_HANDLED.
					String[] resultSplitted = resultString.substring(6).split("\\|");

					if ((resultSplitted.length > 2) && (resultSplitted[0].equals("server"))) {
						handleServerConfigCode(resultSplitted);
						return WayOfCodeHandling.SERVICE_INFO_DISPLAYED;
					}
				}
			}
			
			// Reached by QR codes with no matching prefix or argument.
			wayOfCodeHandling = WayOfCodeHandling.NOT_HANDLED;
		}
		
		return wayOfCodeHandling;
	}
	
	/******************************************************************************
	 * 
	 * 			SET OF METHODS HANDLING SCANNED BARCODE
	 * 
	 *****************************************************************************/
	
	/**
	 * Handler method called when standard Repair ID is scanned
	 * 
	 * @param repairIdValue retrieved data matrix code
	 */
	private void handleRepairId(String repairIdValue) {
		try {

			JSONObject jBody = new JSONObject();
			// The request body is {"RepairId": value}; searchRepair sends it, and the error
			// overrides in this class reopen scanning.
			jBody.put("RepairId", repairIdValue);

			String repairUrl = MobileTrackingApplication.environmentConfiguration.getSearchByRepairIdEndpoint(getActivity());
			searchRepair(jBody, repairUrl);

		} catch (JSONException e) {
			// A JSON failure is only logged; handleScannedBarcode still reports
			// SENT_REQUEST_TO_SERVER.
			Log.e("BOSCH-MTT", "Error while searching repairs.", e);
		}
	}
	
	/**
	 * Handler method called when version info code is scanned
	 */
	private void handleVersionInfoCode() {
		Context ctx = getActivity();
		// Builds one toast text from the app version, the build time and the active environment
		// profile.
		String verInfo = "Version: " + EnvironmentConfiguration.getAppVersion(ctx) + 
				"\nBuild: " + EnvironmentConfiguration.getAppBuildTime(ctx) +
				"\nEnvironment: " + MobileTrackingApplication.environmentConfiguration.getCurrentProfile(ctx);
		Toast. makeText(ctx, verInfo, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Handler method called when endpoints info code is scanned
	 */
	private void handleEndpointsInfoCode() {
		
		EnvironmentConfiguration conf = MobileTrackingApplication.environmentConfiguration;
		Context ctx = getActivity();
		
		if (conf.isQrConfigEnabled(ctx)) {
			String verInfo = "Endpoints:\n\n" +
					"Auth: " + conf.getAuthorizationEndpoint(ctx) + "\n\n" +
					"FindByComponent: " + conf.getSearchByCriteriaEndpoint(ctx) + "\n\n" +
					"FindByRepairId: " + conf.getSearchByRepairIdEndpoint(ctx) + "\n\n" +
					"RepairDetails: " + conf.getDetailsEndpoint(ctx);
			Toast. makeText(ctx, verInfo, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Handler method called when developer authentication code is scanned
	 * @param result scanned authentication code
	 */
	private void handleAuthCode(String result) {

		EnvironmentConfiguration conf = MobileTrackingApplication.environmentConfiguration;
		Context ctx = getActivity();
		
		if (conf.isQrConfigEnabled(ctx)) {
			// substring(5) strips "auth:", and the remaining pipe-separated items are passed on as
			// the credentials array.
			String[] resultSplitted = result.substring(5).split("\\|");
			MobileTrackingApplication.dataManager.setTransferCredentials(resultSplitted);

			// The cast requires the host activity to be MainActivity.
			MainActivity mainAct = (MainActivity) getActivity();
			
			mainAct.switchToLoginDialog();
		}
	}
	
	/**
	 * Handler method called when server configuration code is scanned
	 * @param setupParams scanned configuration code, splitted to separate items like version, host and path for services
	 */
	private void handleServerConfigCode(final String[] setupParams) {

		EnvironmentConfiguration conf = MobileTrackingApplication.environmentConfiguration;
		final Context ctx = getActivity();
		
		if (conf.isQrConfigEnabled(ctx)) {

			// Only the "mini1" variant is accepted. Item 2 is shown as the host, and the whole
			// array is applied only when the user presses OK.
			if (setupParams[1].equals("mini1")) {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx);
				alertDialogBuilder.setTitle("Custom configuration from QRCode");
				alertDialogBuilder.setMessage("Do you want configure application to use host: " + setupParams[2] + " for web services?\n\nSetting is not permanent, will be effective only till application restart.");
				
			    alertDialogBuilder.setPositiveButton(R.string.COMMON_BUTTON_OK, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						MobileTrackingApplication.environmentConfiguration.decodeAndSetConfigFromQRCode(ctx, setupParams);
						dialog.dismiss();						
					}
				});
			    alertDialogBuilder.setNegativeButton(R.string.COMMON_BUTTON_CANCEL, new DialogInterface.OnClickListener() {
			
			    	public void onClick(DialogInterface dialog, int which) {
			    		dialog.dismiss();						
			    	}
			    });
			
			    AlertDialog alertDialog = alertDialogBuilder.create();
			    alertDialog.show();
				
			} else {
				// Any other variant produces an alert that names the variant and changes nothing.
				GUIHelper.showAlertMessage(ctx,
						"Server configuration code uses unsuported config format variant ("+setupParams[1]+")",
						"Unsupported config QRCode");
			}
		}
	}

	/******************************************************************************
	 * 
	 * 			SYS RELATED CODE
	 * 
	 *****************************************************************************/

	/**
	 * Method is called when user turn to other tab of application
	 */
	public void onViewGoingToBackground() {
		// Called on a tab switch, and by handleDecode after a service-info code.
		Log.d(TAG, "ScanCodeFragment.onViewGoingToBackground() - turn off camera");
		
		shutDownCodeScanner();
	}

}
