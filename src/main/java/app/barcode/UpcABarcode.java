/*
 * Twelve-digit checksum barcode sent with command code 65; its width is 7 × 12 + 11 = 95 modules.
 */
package app.barcode;

import exceptions.PrinterTimeoutException;
import printer.PaperSize;

public class UpcABarcode extends ChecksumBarcode
{
	public UpcABarcode(PaperSize paper, String data, float length, float height, int bar) throws PrinterTimeoutException
	{
		super(paper, 65, data, length, height, bar);
	}

	@Override
	public int getLength()
	{
		return 12;
	}
}
