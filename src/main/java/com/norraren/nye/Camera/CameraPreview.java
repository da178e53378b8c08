package com.norraren.nye.Camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.norraren.nye.EyedColor;
import com.norraren.nye.Navigation.MainActivity;
import com.norraren.nye.Utils.AMColorUtils;
import com.norraren.nye.Utils.NameColor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Averages an mQuadre-by-mQuadre square at the centre of each preview frame and reports it as an
 * EyedColor.
 */
public class CameraPreview implements SurfaceHolder.Callback, Camera.PreviewCallback  {

	//Variables
	Context mContext;
	private Camera.Parameters mCameraParams;
	Camera.Size mPreviewSize;
	/**
	 * Static and shared, switchCamera and surfaceDestroyed set it to null after release.
	 */
	public static Camera mCamera;
	public static boolean flashEnabled = false;
	private SurfaceHolder mSurfaceHolder;
	private int mPreviewWidth, mPreviewHeight;
	public static int mQuadre = 14;
	/**
	 * Fixed when the object is built: 14 × 14 = 196. Changing mQuadre afterwards leaves it out of
	 * step with the loops.
	 */
	private int nPixels = mQuadre * mQuadre;
	private int mCameraType=Camera.CameraInfo.CAMERA_FACING_BACK;

	//Listener
	public interface ColorCallback {
		void onGetColor(EyedColor colorInfo);
	}
	private ColorCallback mCallback;
	
	/**
	 * Constructor of class.
	 * @param pContext - The current context.
	 * @param pW - Width of preview.
	 * @param pH - Height of preview.
	 * @param cam - The current camera.
	 * @param type - The camera type (back or front facing).
	 */

	public CameraPreview(Context pContext, int pW, int pH, Camera cam, int type){
		mContext = pContext; 
		mPreviewWidth = pW;
		mPreviewHeight = pH;
		mCamera = cam;
		mCameraType = type;
	}
	
	/**
	 * Sets the listener mCallback.
	 * @param pListener is the listener that handles callbacks.
	 * Allows the interface to receive callbacks from CameraPreview class.
	 */
	public void setListener(ColorCallback pListener){
	  mCallback = pListener;
	}
	
	/**
	 * Callback for each frame generated, extracts the color.
	 * @param data is the image captured.
	 * @param camera is the camera object.
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {

		ByteArrayOutputStream outstr = new ByteArrayOutputStream();
		// Centre crop of mQuadre per side; mQuadre must be even, or the crop is one pixel narrower
		// than the loops read. A 640x480 preview gives 313..327 by 233..247.
		Rect rect = new Rect(mPreviewWidth/2-mQuadre/2, mPreviewHeight/2-mQuadre/2,
				mPreviewWidth/2+mQuadre/2, mPreviewHeight/2+mQuadre/2);
		// Assumes NV21 bytes at the preview size that initCamera configures.
		YuvImage yuvimage = new YuvImage(data, ImageFormat.NV21, mPreviewWidth, mPreviewHeight, null);
		// Quality 100 keeps JPEG loss on the sampled pixels low. The decoded bitmap is exactly the
		// crop.
		yuvimage.compressToJpeg(rect, 100, outstr);
		Bitmap bmp = 
				BitmapFactory.decodeByteArray(outstr.toByteArray(), 0, outstr.size());
		trobarNom(bmp);
	}

	/**
	 * Averages the pixels of the bitmap and passes the resulting
	 * EyedColor to the listener.
	 * @param bmp Input bitmap.
	 */
	private void trobarNom(Bitmap bmp) {

		int[] pixel = new int[nPixels];

		int tPixels = 0;
		// Reads the top-left mQuadre square, which covers the whole decoded crop.
		for (int y = 0; y < mQuadre; y++) {
			for (int x = 0; x < mQuadre; x++) {
				pixel[tPixels] = bmp.getPixel(x, y);
				tPixels++;
			}
		}

		// Creamos la matriz de colores
		int[][] RGB = new int[nPixels][3];

		// Rellenamos con los valores RGB
		for(int n = 0; n < nPixels; n++){
			RGB[n][0] = Color.red(pixel[n]);
			RGB[n][1] = Color.green(pixel[n]);
			RGB[n][2] = Color.blue(pixel[n]);
		}
		// Calculamos el color medio

		int valor1 = 0;
		int valor2 = 0;
		int valor3 = 0;
		int npixel = 0;
		
		// Each channel sum is at most 196 × 255 = 49980, so int cannot overflow.
		for(int n = 0; n < nPixels; n++) {
			valor1 += RGB[n][0];
			valor2 += RGB[n][1];
			valor3 += RGB[n][2];
			npixel++;
		}

		// npixel always equals nPixels, so this guard matters only when mQuadre is 0.
		if(npixel>0){
			valor1=valor1/npixel;
			valor2=valor2/npixel;
			valor3=valor3/npixel;
		}

		int cResult = Color.rgb(valor1, valor2, valor3);

		EyedColor cm = new EyedColor(AMColorUtils.colorToHex(cResult), 
				NameColor.getColorNameFromColor(cResult), 
				AMColorUtils.getSimpleColorName (cResult), cResult);


		// Runs on every preview frame. setListener must be called first, or this throws
		// NullPointerException.
		mCallback.onGetColor(cm);		

	}

	/**
	 * Turn on and off the flash.
	 * @param b is the boolean which enables/disables the flash.
	 */
	public void enableFlash(boolean b)
	{
		// mCameraParams is set only in initCamera, so call this after the surface exists.
		if(b){
			mCameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
		}else{
			mCameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
		}
		flashEnabled = b;
		// Failures are only printed; flashEnabled still records the requested state.
		try{
			mCamera.setParameters(mCameraParams);
		}catch(Exception ex){
			ex.printStackTrace();
		}

	}

	public void setZoom(int pZoom){
		mCameraParams.setZoom(pZoom);
		mCamera.setParameters(mCameraParams);
	}

	public boolean flashIsOn(){
		return flashEnabled;
	}

	/**
	 * Switches between the two camera types.
	 * Releases the current camera and starts the other one.
	 */
	public void switchCamera()
	{
		// Clears the callback before release so no frame is delivered to a released camera.
		mCamera.setPreviewCallback(null); 
		mCamera.stopPreview();
		mCamera.release();
		mCamera = null;
		// Toggles between back and front facing; any other value becomes front facing.
		if(mCameraType == Camera.CameraInfo.CAMERA_FACING_FRONT) mCameraType = Camera.CameraInfo.CAMERA_FACING_BACK;
		else mCameraType = Camera.CameraInfo.CAMERA_FACING_FRONT;
		initCamera(mSurfaceHolder, mCameraType);
		if (mCamera != null) mCamera.startPreview();
	}

	/**
	 * Init the camera.
	 * @param holder is the surface where the image will be displayed.
	 */
	private void initCamera(SurfaceHolder holder, int CAMERA_TYPE)
	{
		try	{
			// Opens a camera only when none is held, so a camera passed to the constructor is
			// reused.
			if(mCamera == null) mCamera = MainActivity.getCameraInstance(CAMERA_TYPE);

			mCamera.setPreviewDisplay(holder);
			mCamera.setPreviewCallback(this);			
			// Rotates only the on-screen preview; the byte data passed to onPreviewFrame stays
			// unrotated.
			mCamera.setDisplayOrientation(90);

			mCameraParams = mCamera.getParameters();
			// onPreviewFrame decodes frames using this same width, height and NV21 format.
			mCameraParams.setPreviewSize(mPreviewWidth, mPreviewHeight);
			mCameraParams.setPreviewFormat(ImageFormat.NV21);

			//Activamos autofoco continuo (si fuera compatible)
			if(mCameraParams.getSupportedFocusModes().contains(
					Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO))
				mCameraParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);

			mCamera.setParameters(mCameraParams);
		}
		catch (IOException exception) {
			// When the display cannot be attached, the camera is released and left null.
			mCamera.release();
			mCamera = null;
		}
	}

	//Surface callback.
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		if (mCamera != null) mCamera.startPreview();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mSurfaceHolder = holder;
		initCamera(holder, mCameraType);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mCamera == null) return;
		mCamera.setPreviewCallback(null); 
		mCamera.stopPreview();
		mCamera.release();
		mCamera = null;

	}

}
