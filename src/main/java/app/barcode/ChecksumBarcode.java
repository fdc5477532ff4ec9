/*
 * Adds a modulo-10 check digit after the base sizing. It keeps the first length−1 characters and
 * weights their digits 3 and 1 alternately from the right. It then appends 10 minus the last digit
 * of the sum, with 10 written as 0.
 */
package app.barcode;

import exceptions.PrinterTimeoutException;
import printer.PaperSize;

public abstract class ChecksumBarcode extends Barcode
{
	public ChecksumBarcode(PaperSize paper, int command, String data, float length, float height, int bar) throws PrinterTimeoutException
	{
		super(paper, command, data, length, height, bar);
		addCheckDigit();
	}

	private void addCheckDigit() throws PrinterTimeoutException
	{
		int length = getLength();
		if (data.length() < length - 1) {
			throw new PrinterTimeoutException("Code is too short for the barcode type.");
		}
		try
		{
			int n = 0;
			String start = data.substring(0, length - 1);
			for (int i = 0; i < length - 1; i++) {
				// For example, the EAN-8 body 9638507 sums 21+0+15+8+9+6+27 = 86, which gives
				// check digit 4. Any extra characters are dropped, and a non-digit ends
				// construction.
				int k = Integer.parseInt(start.substring(length - 2 - i, length - 2 - i + 1), 10);
				if (i % 2 == 0) {
					k *= 3;
				}
				n += k;
			}
			String nextDigit = String.valueOf(10 - n % 10);
			data = (start + (nextDigit.length() == 1 ? nextDigit : "0"));
		} catch (NumberFormatException ex) {
			ex.printStackTrace();
			throw new PrinterTimeoutException("Invalid barcode number");
		}
	}

	@Override
	public int getWidth()
	{
		return 7 * getLength() + 11;
	}
}
