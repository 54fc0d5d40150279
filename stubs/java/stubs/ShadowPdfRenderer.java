package stubs;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the PDF renderer, which the Robolectric host lacks (registered in
 * robolectric.properties): the page count and the first page's size come from the file's bytes,
 * and render fills the bitmap with one colour.
 */
@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {
	@RealObject
	private PdfRenderer realRenderer;
	private int pageCount, width, height;

	@Implementation
	protected void __constructor__(ParcelFileDescriptor input) throws IOException {
		ByteBuffer bytes = ByteBuffer.allocate((int) input.getStatSize());
		new FileInputStream(input.getFileDescriptor()).getChannel().read(bytes, 0);
		String pdf = new String(bytes.array(), StandardCharsets.ISO_8859_1);
		for (Matcher page = Pattern.compile("/Type\\s*/Page\\b").matcher(pdf); page.find(); ) pageCount++;
		Matcher box = Pattern.compile("/MediaBox\\s*\\[\\s*0 0 (\\d+) (\\d+)").matcher(pdf);
		if (!box.find()) throw new IOException("not a PDF");
		width = Integer.parseInt(box.group(1));
		height = Integer.parseInt(box.group(2));
	}

	@Implementation
	protected int getPageCount() {
		return pageCount;
	}

	/**
	 * Unlike PdfRenderer, which throws for an index out of range or while another page is open,
	 * this stub opens any index.
	 */
	@Implementation
	protected PdfRenderer.Page openPage(int index) {
		return ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
				ClassParameter.from(PdfRenderer.class, realRenderer), ClassParameter.from(int.class, index));
	}

	@Implementation
	protected void close() {
	}

	@Implements(PdfRenderer.Page.class)
	public static class ShadowPage {
		private ShadowPdfRenderer document;

		@Implementation
		protected void __constructor__(PdfRenderer renderer, int index) {
			document = Shadow.extract(renderer);
		}

		@Implementation
		protected int getWidth() {
			return document.width;
		}

		@Implementation
		protected int getHeight() {
			return document.height;
		}

		/**
		 * Fills the bitmap with one colour, ignoring clip, transform and mode, where PdfRenderer
		 * draws the page.
		 */
		@Implementation
		protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) {
			destination.eraseColor(0xFF3A6EA5);
		}

		@Implementation
		protected void close() {
		}
	}
}
