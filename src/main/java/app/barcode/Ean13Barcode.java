/*
 * Thirteen-digit checksum barcode sent with command code 67; its width is 7 × 13 + 11 = 102
 * modules.
 */
package app.barcode;

import exceptions.PrinterTimeoutException;
import printer.PaperSize;

public class Ean13Barcode extends ChecksumBarcode
{
	public Ean13Barcode(PaperSize paper, String data, float length, float height, int bar) throws PrinterTimeoutException
	{
		super(paper, 67, data, length, height, bar);
	}

	@Override
	public int getLength()
	{
		return 13;
	}
}
