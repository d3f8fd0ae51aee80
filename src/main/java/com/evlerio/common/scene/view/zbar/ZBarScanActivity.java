/*
 * Portrait camera screen that reads barcodes with ZBar and returns the decoded text to the caller.
 * init opens the camera, gives it and both callbacks to a ZBarSurfaceView and lays a
 * ZBarFinderView over it. Each preview frame is wrapped as a grayscale image and decoded on an
 * AsyncDecode task; frames that arrive while a decode is running are dropped. Autofocus re-arms
 * itself one second after each focus ends. A non-empty result vibrates the device, is returned
 * under the BARCODE extra with RESULT_OK, and finishes the activity.
 */
package com.evlerio.common.scene.view.zbar;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evlerio.common.R;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

public class ZBarScanActivity extends Activity {
	private static final String TAG = "ZBarScanActivity"; 
	 
    private ImageScanner mImageScanner;//ZBar 解码器工具类 
 
    private Handler mAutoFocusHandler;//扫描时每秒进行一次聚焦  用于设置定时任务 
 
    Camera mCamera; 
    private ZBarSurfaceView mSurfaceView; 
    private ZBarFinderView mFinderView; 
   
    /**
     * Extra key under which the decoded text is placed in the result intent.
     */
    public static final String BARCODE = "barcode";
    
    @Override 
    protected void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.activity_cm_zbar_scan); 
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
        
        init(); 
    } 
 
    private void init() { 
        mCamera = Camera.open(); 
        
        FrameLayout layout = (FrameLayout)findViewById(R.id.layout_main);
        mSurfaceView = new ZBarSurfaceView(this, mCamera, mPreviewCallback, mAutoFocusCallback); 
        layout.addView(mSurfaceView);
        
 
        //扫码取景框覆盖层
        mFinderView = new ZBarFinderView(this); 
        // Added after the surface view, so it draws on top of the preview.
        layout.addView(mFinderView); 
 
        //配置信息 
        mImageScanner = new ImageScanner(); 
        // Symbol type 0 applies the setting to all symbologies; density 3 makes ZBar scan every
        // third row and column, so fewer lines are read per frame.
        mImageScanner.setConfig(0, Config.X_DENSITY, 3); 
        mImageScanner.setConfig(0, Config.Y_DENSITY, 3); 
 
        // 每秒聚焦一次 
        mAutoFocusHandler = new Handler(); 
        // Must exist before the first preview frame, which calls isStoped() on it; an unstarted
        // task reports stopped.
        mAsyncDecode = new AsyncDecode(); 
        
        ((TextView) findViewById(R.id.txt_nav_title)).setText(getString(R.string.title_cm_scan_qrcode));
    } 
 
    /**
     * Has the signature Android uses for layout onClick handlers; finishing without setResult
     * gives the caller RESULT_CANCELED.
     */
    public void onBack(View v){
    	finish();
    }

    
    Camera.PreviewCallback mPreviewCallback = new Camera.PreviewCallback() { 
 
        public void onPreviewFrame(byte[] data, Camera camera) { 
            // 上一帧解码结束后才开始解码新的一帧
            if (mAsyncDecode.isStoped()) { 
                // Y800 is 8-bit grayscale, matching the luminance plane at the start of the
                // camera's default NV21 frame buffer.
                Camera.Parameters parameters = camera.getParameters(); 
                Camera.Size size = parameters.getPreviewSize(); 
                 
                Image barcode = new Image(size.width, size.height, "Y800"); 
                barcode.setData(data); 
                 
                // A new task each time, since an AsyncTask can be executed only once.
                mAsyncDecode = new AsyncDecode(); 
                mAsyncDecode.execute(barcode);  
            } 
             
        } 
 
    }; 
    Camera.AutoFocusCallback mAutoFocusCallback = new Camera.AutoFocusCallback() {  
 
        public void onAutoFocus(boolean success, Camera camera) { 
            // The next focus is scheduled whether or not this one succeeded, which keeps the focus
            // loop going.
            mAutoFocusHandler.postDelayed(doAutoFocus, 1000); 
        } 
 
    }; 
 
    //重新触发一次自动聚焦 
    private Runnable doAutoFocus = new Runnable() { 
        public void run() { 
            // Skips focusing when the surface view has no camera.
            if (mSurfaceView.getCamera() != null && mAutoFocusCallback != null) { 
                mSurfaceView.getCamera().autoFocus(mAutoFocusCallback); 
            } 
        } 
    }; 
 
    private AsyncDecode mAsyncDecode;// 二维码解码线程   
    private class AsyncDecode extends AsyncTask<Image, Void, Void> { 
        private boolean stoped = true; 
        private String barcode = ""; 
         
        // Set on the main thread as execute() is called, so the frames that follow are skipped
        // until this one is decoded.
        @Override 
        protected void onPreExecute() { 
            stoped = false; 
        } 
         
        @Override 
        protected Void doInBackground(Image... params) { 
         
            StringBuilder builder = new StringBuilder(); 
            Image image = params[0]; 
     
            int result = mImageScanner.scanImage(image); 
            // A zero result means no symbol was found, which leaves the builder empty.
            if (result != 0) { 
                SymbolSet symSet = mImageScanner.getResults(); 
                // Each case appends the symbol text plus a newline, and only the log line differs;
                // symbols A and B give "A\nB\n".
                for (Symbol sym : symSet) { 
                     
                    switch (sym.getType()) { 
                        case Symbol.NONE: 
                            //无结果
                            Log.d(TAG,"未知   : " +  sym.getData());
                            builder.append(sym.getData() + "\n");
                            break; 
                        case Symbol.ISBN10: 
                            //ISBN-10（在UPC-E之后运行）
                            Log.d(TAG,"ISBN10图书查询  :   " +  sym.getData());
                            builder.append(sym.getData() + "\n");
                            break; 
                        case Symbol.ISBN13: 
                            //ISBN-13(在ean-13之后运行)
                            Log.d(TAG,"ISBN13图书查询   : " +  sym.getData());
                            builder.append(sym.getData() + "\n");
                            break; 
                        case Symbol.CODABAR: 
                            //CODABAR条形码
                            Log.d(TAG,"条形码  " +  sym.getData());
                            builder.append(sym.getData() + "\n");
                            break; 
                        case Symbol.QRCODE: 
                            //QR码二维码 二维码
                            Log.d(TAG,"QR码二维码  :" +  sym.getData());
                            builder.append(sym.getData() + "\n");
                            break; 
                        case Symbol.CODE128: 
                            //128编码格式二维码
                            Log.d(TAG,"128编码格式二维码:  " +  sym.getData());
                            builder.append(sym.getData() + "\n");
                            break; 
                         
                        default: 
                            Log.d(TAG,"其他:   " +  sym.getData());
                            builder.append(sym.getData() + "\n");
                            break; 
                    } 
                     
                     
                } 
                 
            } 
            // Set on the worker thread and read in onPostExecute, which AsyncTask runs on the main
            // thread after this returns.
            barcode = builder.toString();
            
            return null; 
        } 
 
        @Override 
        protected void onPostExecute(Void result) { 
            super.onPostExecute(result); 
            // Reset before the result check, so a frame with no symbol lets the next frame start a
            // new decode.
            stoped = true; 
            // An empty string means no symbol was found; any symbol ends the scan.
            if(barcode != null && !barcode.equals("")){
            	Vibrator myVibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
            	// Needs the VIBRATE permission; without it the call throws a SecurityException.
            	myVibrator.vibrate(100);
            	
            	Intent data = new Intent();
				data.putExtra(BARCODE, barcode);    
		        setResult(RESULT_OK, data);  
		        ZBarScanActivity.this.finish(); 
            }
           
        } 
         
        public boolean isStoped() { 
            return stoped; 
        } 
         
    } 
     

}
