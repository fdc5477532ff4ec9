/*
 * Barcode of any length with command code 73. Its width is (characters + 5) × 11, so 10 characters
 * give 165; the base sizing reads data that has already been assigned.
 */
package app.barcode;

import exceptions.PrinterTimeoutException;
import printer.PaperSize;

public class VariableLengthBarcode extends Barcode
{
	public VariableLengthBarcode(PaperSize paper, String data, float length, float height, int barWidth) throws PrinterTimeoutException
	{
		super(paper, 73, data, length, height, barWidth);
	}

	@Override
	public int getLength()
	{
		return data.length();
	}

	@Override
	public int getWidth()
	{
		return (getLength() + 5) * 11;
	}
}
