/*
 * Base for printable barcodes. Subclasses supply a module width and a digit count. The constructor
 * turns a requested length in millimetres into a whole scale factor that fits the paper, and
 * subclass checks run after it.
 */
package app.barcode;

import exceptions.PrinterTimeoutException;
import printer.PaperSize;

public abstract class Barcode
{
	protected String data;	
	protected int type;
	protected int maxLength;
	protected int height;
	protected int barWidth;

	Barcode(PaperSize paper, int command, String code, float lengt, float barcodHeight, int barcode) throws PrinterTimeoutException
	{
		type = command;
		data = code;
		height = paper.mmToPx(barcodHeight);
		barWidth = barcode;
		if (lengt == 0) {
			lengt = paper.getWidthMm() * 0.7F;
		}
		int maxLength;
		if (lengt > paper.getWidthMm()) {
			maxLength = paper.getWidthPx();
		} else {
			maxLength = paper.mmToPx(lengt);
		}
		// getWidth() here calls the subclass override during construction. For example, 400 px
		// over a width of 102 rounds 3.92 up to 4; if 4 × 102 exceeds the paper's pixel width, the
		// count drops to 3. The field stores this count, not pixels.
		int number = (int)Math.round((double) maxLength / getWidth());
		if (getWidth() * number > paper.getWidthPx()) {
			number--;
		}
		if (number == 0) {
			throw new PrinterTimeoutException("Barcode is too long for the paper size."); 
		}

		this.maxLength = number;
	}

	public int getType() {
		return type;
	}

	public String getData() {
		return data;
	}

	public int getMaxLength() {
		return maxLength;
	}

	public int getHeight() {
		return height;
	}

	public int getBarWidth() {
		return barWidth;
	}

	public abstract int getLength();

	public abstract int getWidth();
}
