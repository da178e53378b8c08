package com.norraren.nye.stubs;

import android.graphics.Rect;
import android.graphics.YuvImage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Stand-in for the device's native YuvImage JPEG encoder, which Robolectric lacks: converts the
 * NV21 crop to RGB (full-range YCbCr) and encodes it with javax.imageio.
 */
@Implements(YuvImage.class)
public class JpegShadowYuvImage {

	@RealObject
	private YuvImage realImage;

	@Implementation
	protected boolean compressToJpeg(Rect rect, int quality, OutputStream stream) {
		byte[] data = realImage.getYuvData();
		int width = realImage.getWidth();
		// Assumes NV21 with row stride equal to width, whatever format and strides the YuvImage
		// holds. The real encoder honours both.
		int frame = width * realImage.getHeight();
		BufferedImage img = new BufferedImage(rect.width(), rect.height(), BufferedImage.TYPE_INT_RGB);
		for (int y = rect.top; y < rect.bottom; y++) {
			for (int x = rect.left; x < rect.right; x++) {
				// NV21: the Y plane, then interleaved V and U at half resolution.
				int uv = frame + (y / 2) * width + (x / 2) * 2;
				double l = data[y * width + x] & 0xFF;
				double v = (data[uv] & 0xFF) - 128;
				double u = (data[uv + 1] & 0xFF) - 128;
				int r = clamp(l + 1.402 * v);
				int g = clamp(l - 0.344136 * u - 0.714136 * v);
				int b = clamp(l + 1.772 * u);
				img.setRGB(x - rect.left, y - rect.top, (r << 16) | (g << 8) | b);
			}
		}
		ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
		ImageWriteParam param = writer.getDefaultWriteParam();
		param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
		// No range check on quality or rect, unlike YuvImage, which throws
		// IllegalArgumentException.
		param.setCompressionQuality(quality / 100f);
		try (ImageOutputStream out = ImageIO.createImageOutputStream(stream)) {
			writer.setOutput(out);
			writer.write(null, new IIOImage(img, null, null), param);
		} catch (IOException e) {
			return false;
		} finally {
			writer.dispose();
		}
		return true;
	}

	private static int clamp(double c) {
		return (int) Math.max(0, Math.min(255, Math.round(c)));
	}
}
