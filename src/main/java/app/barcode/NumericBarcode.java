/*
 * Six-digit barcode with command code 66 and no check digit. After the base sizing, the data is
 * cut to its first six characters, and each must be a decimal digit.
 */
package app.barcode;

import exceptions.PrinterTimeoutException;
import printer.PaperSize;

public class NumericBarcode extends Barcode
{
	public NumericBarcode(PaperSize paper, String data, float length, float height, int bar) throws PrinterTimeoutException
	{
		super(paper, 66, data, length, height, bar);
		validateDigits();
	}

	private void validateDigits() throws PrinterTimeoutException
	{
		int length = getLength();
		// Fewer than six characters, or any non-digit among the first six, ends construction with
		// an exception.
		if (data.length() < length) {
			throw new PrinterTimeoutException("Code is too short for the barcode type.");
		}
		try
		{
			data = data.substring(0, length);
			for (int i = 0; i < length; i++) {
				Integer.parseInt(data.substring(i, i + 1), 10);
			}
		} catch (NumberFormatException ex) {
			ex.printStackTrace();
			throw new PrinterTimeoutException("Invalid barcode number");
		}
	}

	@Override
	public int getLength()
	{
		return 6;
	}

	@Override
	public int getWidth()
	{
		return 7 * getLength() + 16;
	}
}
