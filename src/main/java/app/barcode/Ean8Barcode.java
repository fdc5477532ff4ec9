/*
 * Eight-digit checksum barcode sent with command code 68; its width is 7 × 8 + 11 = 67 modules.
 */
package app.barcode;

import exceptions.PrinterTimeoutException;
import printer.PaperSize;

public class Ean8Barcode extends ChecksumBarcode
{
	public Ean8Barcode(PaperSize paper, String data, float length, float height, int bar) throws PrinterTimeoutException
	{
		super(paper, 68, data, length, height, bar);
	}

	@Override
	public int getLength()
	{
		return 8;
	}
}
