package com.teltatra.sales_managers;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import e.o.o.r1;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Exports the rows list as a spreadsheet file under storageDir/Reports/Excel. Every export method
 * uses index 0 for headers and indices 1 to rows.size() for data, so any totals start at
 * rows.size()+1.
 */
public class Report extends androidx.appcompat.app.e_2 {
	/**
	 * Each entry's value must be non-null, because the loops call replace on it. A
	 * NullPointerException there is not among the caught types, so it reaches the caller.
	 */
	ArrayList<InvoiceItem> rows = new ArrayList<>();
	RelativeLayout rootLayout;
	TextView costTitleView ,itemTitleView;

	TextView countLabel ;

	/**
	 * The value cells strip a space followed by this suffix. If unit is null, the text removed is
	 * " null", so values keep any real unit text.
	 */
	String fromDate,unit;

	/**
	 * This must be set before any export. If it is null, the first block throws before the file
	 * path is built, and only a toast reports it.
	 */
	File storageDir;

	/**
	 * Builds a four-column sheet with three summary lines below the data. Each summary line has
	 * its label at first argument 2 and its amount at 3. For example, with 4 rows: data at 1 to 4,
	 * total at 5, discounts at 6, net at 7.
	 */
	public void exportWithTotals(String fileName, String headersOnData, String header1, String header2, String header3, String total1, String total2, String total3) {
		// Declared outside the first try so the writing block can use it. It stays null if the
		// first block throws before the assignment.
		File sdCard = null;
		try {
			//Create the base folder if it is not created before
			storageDir.mkdirs();
			// Reports folder inside the base folder
			File folderDir = new File(storageDir.getPath(), "Reports");
			// mkdirs returns false when the folder already exists, so the result is not checked
			// and repeat exports proceed.
			folderDir.mkdirs();
			// Excel folder inside the Reports folder
			File folderDir1 = new File(folderDir.getPath(), "Excel");
			folderDir1.mkdirs();

			// Getting the actual file and it's directory
			sdCard = new File(folderDir1.getPath(), fileName);
			sdCard.setExecutable(true);
			sdCard.setReadable(true);
			sdCard.setWritable(true);
			MediaScannerConnection.scanFile(this, new String[]{sdCard.toString()}, null, null);
		}catch (Exception e){
			// A failure while preparing the path only shows its message. Execution still falls
			// through to the writing block.
			Toast.makeText(getApplicationContext(),e.getMessage(),Toast.LENGTH_LONG).show();
		}
		try {
			//Creating Excel workbook
			e.o.m w  = e.j.a(sdCard);
			//Creating the sheet with name
			e.o.l sheet = w.b("my sheet", 0);

			//Styling of the Title
			e.o.i cellFormatTitle = new e.o.i();
			cellFormatTitle.X(e.m.e_2.l);
			cellFormatTitle.U(e.m.a_2.d);
			cellFormatTitle.Y(e.m.b_2.b, e.m.c_2.e);


			//Styling of the values cells
			e.o.i cellFormatCostAndValue = new e.o.i();
			cellFormatCostAndValue.X(e.m.e_2.k);
			cellFormatCostAndValue.U(e.m.a_2.d);
			cellFormatCostAndValue.Y(e.m.b_2.b, e.m.c_2.e);

			//adding rows to the sheet
			for (int i=0;i<rows.size();i++){
				// The running number is written as text starting at "1", one above the loop index,
				// because index 0 holds the headers.
				e.o.o.k c_name = new e.o.d_2(0,(i+1), ""+(i+1));
				e.o.o.k c_cost = new e.o.d_2(1,(i+1),rows.get(i).name);
				e.o.o.k c_sells = new e.o.d_2(2,(i+1),rows.get(i).quantity);
				// Drops the unit suffix so only the amount remains. With unit "kg", "12.5 kg"
				// becomes "12.5".
				e.o.o.k c_value = new e.o.d_2(3,(i+1),rows.get(i).value.replace(" "+unit,""));
				sheet.b(c_name);
				sheet.b(c_cost);
				sheet.b(c_sells);
				sheet.b(c_value);

				c_name.o(cellFormatTitle);
				c_cost.o(cellFormatCostAndValue);
				c_sells.o(cellFormatTitle);
				c_value.o(cellFormatCostAndValue);
			}
			// Adding titles
			e.o.o.k c_1 = new e.o.d_2(0, 0, headersOnData);
			e.o.o.k c_2 = new e.o.d_2(1, 0, header1);
			e.o.o.k c_3 = new e.o.d_2(2, 0, header2);
			e.o.o.k c_4 = new e.o.d_2(3, 0, header3);
			sheet.b(c_1);
			sheet.b(c_2);
			sheet.b(c_3);
			sheet.b(c_4);

			c_1.o(cellFormatTitle);
			c_2.o(cellFormatTitle);
			c_3.o(cellFormatTitle);
			c_4.o(cellFormatTitle);
			//Adding titles for the total, discounts and net values
			e.o.d_2 totalTitle = new e.o.d_2(2, rows.size() + 1, "الاجمالى");
			e.o.d_2 totalTitleDiscount = new e.o.d_2(2, rows.size() + 2, "الخصومات");
			e.o.d_2 TotalTitleProfits = new e.o.d_2(2, rows.size() + 3, "الصافي");

			sheet.b(totalTitle);
			sheet.b(totalTitleDiscount);
			sheet.b(TotalTitleProfits);

			//Adding the value of the total
			e.o.o.k totalValue = new e.o.d_2(3, rows.size()+1, total1);
			sheet.b(totalValue);
			e.o.o.k totalDiscount = new e.o.d_2(3, rows.size()+2, total2);
			sheet.b(totalDiscount);
			e.o.o.k TotalProfits = new e.o.d_2(3, rows.size()+3, total3);
			sheet.b(TotalProfits);

			totalValue.o(cellFormatTitle);
			totalDiscount.o(cellFormatCostAndValue);
			TotalProfits.o(cellFormatTitle);

			//Adjusting columns width
			sheet.e(1, 20);
			sheet.e(3, 15);

			//Write on the file
			w.c();
			w.a();

			Toast.makeText(getApplicationContext(),"تم حفظ الملف باسم : "+" "+fileName,Toast.LENGTH_LONG).show();
		}catch (IOException e){
			e.printStackTrace();
			Toast.makeText(getApplicationContext(),"IO Exception",Toast.LENGTH_SHORT).show();
		}catch (r1 e){
			e.printStackTrace();
			Toast.makeText(getApplicationContext(),"Rows Exceeded Exception",Toast.LENGTH_SHORT).show();
		}catch (e.o.n e){
			e.printStackTrace();
			Toast.makeText(getApplicationContext(),"Write Exception",Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Same layout as exportWithTotals but with one summary line: the label at first argument 2 and
	 * the amount at 3, just past the data. With 3 rows the total sits at index 4.
	 */
	public void exportWithSingleTotal(String fileName, String headersOnData, String header1, String header2, String header3, String total) {
		File sdCard = null;
		try {
			//Create the base folder if it is not created before
			storageDir.mkdirs();
			// Reports folder inside the base folder
			File folderDir = new File(storageDir.getPath(), "Reports");
			folderDir.mkdirs();
			// Excel folder inside the Reports folder
			File folderDir1 = new File(folderDir.getPath(), "Excel");
			folderDir1.mkdirs();

			// Getting the actual file and it's directory
			sdCard = new File(folderDir1.getPath(), fileName);
			sdCard.setExecutable(true);
			sdCard.setReadable(true);
			sdCard.setWritable(true);
			MediaScannerConnection.scanFile(this, new String[]{sdCard.toString()}, null, null);
		}catch (Exception e){
			Toast.makeText(getApplicationContext(),e.getMessage(),Toast.LENGTH_LONG).show();
		}
		try {
			//Creating Excel workbook
			e.o.m w  = e.j.a(sdCard);
			//Creating the sheet with name
			e.o.l sheet = w.b("my sheet", 0);

			//Styling of the Title
			e.o.i cellFormatTitle = new e.o.i();
			cellFormatTitle.X(e.m.e_2.l);
			cellFormatTitle.U(e.m.a_2.d);
			cellFormatTitle.Y(e.m.b_2.b, e.m.c_2.e);


			//Styling of the values cells
			e.o.i cellFormatCostAndValue = new e.o.i();
			cellFormatCostAndValue.X(e.m.e_2.k);
			cellFormatCostAndValue.U(e.m.a_2.d);
			cellFormatCostAndValue.Y(e.m.b_2.b, e.m.c_2.e);

			//adding rows to the sheet
			for (int i=0;i<rows.size();i++){
				e.o.o.k c_name = new e.o.d_2(0,(i+1), ""+(i+1));
				e.o.o.k c_cost = new e.o.d_2(1,(i+1),rows.get(i).name);
				e.o.o.k c_sells = new e.o.d_2(2,(i+1),rows.get(i).quantity);
				e.o.o.k c_value = new e.o.d_2(3,(i+1),rows.get(i).value.replace(" "+unit,""));
				sheet.b(c_name);
				sheet.b(c_cost);
				sheet.b(c_sells);
				sheet.b(c_value);

				c_name.o(cellFormatTitle);
				c_cost.o(cellFormatCostAndValue);
				c_sells.o(cellFormatTitle);
				c_value.o(cellFormatCostAndValue);
			}

			//Adding title
			e.o.o.k c_1 = new e.o.d_2(0, 0, headersOnData);
			e.o.o.k c_2 = new e.o.d_2(1, 0, header1);
			e.o.o.k c_3 = new e.o.d_2(2, 0, header2);
			e.o.o.k c_4 = new e.o.d_2(3, 0, header3);
			sheet.b(c_1);
			sheet.b(c_2);
			sheet.b(c_3);
			sheet.b(c_4);

			c_1.o(cellFormatTitle);
			c_2.o(cellFormatTitle);
			c_3.o(cellFormatTitle);
			c_4.o(cellFormatTitle);
			//Adding title for total value
			e.o.d_2 totalTitle = new e.o.d_2(2, rows.size() + 1, "الاجمالى");
			sheet.b(totalTitle);
			//adding the value of the total
			e.o.o.k totalValue = new e.o.d_2(3, rows.size()+1, total);
			sheet.b(totalValue);

			totalValue.o(cellFormatTitle);

			//Adjusting columns width
			sheet.e(1, 20);
			sheet.e(3, 15);

			//Write on the file
			w.c();
			w.a();

			Toast.makeText(getApplicationContext(),"تم حفظ الملف باسم : "+" "+fileName,Toast.LENGTH_LONG).show();
		}catch (IOException e){
			e.printStackTrace();
			Toast.makeText(getApplicationContext(),"IO Exception",Toast.LENGTH_SHORT).show();
		}catch (r1 e){
			e.printStackTrace();
			Toast.makeText(getApplicationContext(),"Rows Exceeded Exception",Toast.LENGTH_SHORT).show();
		}catch (e.o.n e){
			e.printStackTrace();
			Toast.makeText(getApplicationContext(),"Write Exception",Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Five-column export with no summary line. Each data line holds number, name, price, quantity
	 * and value at first arguments 0 to 4.
	 */
	public void exportFiveColumns(String fileName, String headersOnData, String header1, String header2, String header3, String header4) {
		File sdCard = null;
		try {
			//Create the base folder if it is not created before
			storageDir.mkdirs();
			// Reports folder inside the base folder
			File folderDir = new File(storageDir.getPath(), "Reports");
			folderDir.mkdirs();
			// Excel folder inside the Reports folder
			File folderDir1 = new File(folderDir.getPath(), "Excel");
			folderDir1.mkdirs();

			// Getting the actual file and it's directory
			sdCard = new File(folderDir1.getPath(), fileName);
			sdCard.setExecutable(true);
			sdCard.setReadable(true);
			sdCard.setWritable(true);
			MediaScannerConnection.scanFile(this, new String[]{sdCard.toString()}, null, null);
		}catch (Exception e){
			Toast.makeText(getApplicationContext(),e.getMessage(),Toast.LENGTH_LONG).show();
		}
		try {
			//Creating Excel workbook
			e.o.m w  = e.j.a(sdCard);
			//Creating the sheet with name
			e.o.l sheet = w.b("my sheet", 0);

			//Styling of the Title
			e.o.i cellFormatTitle = new e.o.i();
			cellFormatTitle.X(e.m.e_2.l);
			cellFormatTitle.U(e.m.a_2.d);
			cellFormatTitle.Y(e.m.b_2.b, e.m.c_2.e);


			//Styling of the values cells
			e.o.i cellFormatCostAndValue = new e.o.i();
			cellFormatCostAndValue.X(e.m.e_2.k);
			cellFormatCostAndValue.U(e.m.a_2.d);
			cellFormatCostAndValue.Y(e.m.b_2.b, e.m.c_2.e);

			//adding rows to the sheet
			for (int i=0;i<rows.size();i++){
				e.o.o.k c_name = new e.o.d_2(0,(i+1), ""+(i+1));
				e.o.o.k c_cost = new e.o.d_2(1,(i+1),rows.get(i).name);
				// Price comes before quantity here, unlike the four-column exports, so header3 and
				// header4 must be passed in that order.
				e.o.o.k c_sells = new e.o.d_2(2,(i+1),rows.get(i).price);
				e.o.o.k c_profit = new e.o.d_2(3,(i+1),rows.get(i).quantity);
				e.o.o.k c_value = new e.o.d_2(4,(i+1),rows.get(i).value.replace(" "+unit,""));
				sheet.b(c_name);
				sheet.b(c_cost);
				sheet.b(c_sells);
				sheet.b(c_profit);
				sheet.b(c_value);

				c_name.o(cellFormatTitle);
				c_cost.o(cellFormatCostAndValue);
				c_sells.o(cellFormatTitle);
				c_profit.o(cellFormatCostAndValue);
				c_value.o(cellFormatTitle);
			}
			// Adding titles
			e.o.o.k c_1 = new e.o.d_2(0, 0, headersOnData);
			e.o.o.k c_2 = new e.o.d_2(1, 0, header1);
			e.o.o.k c_3 = new e.o.d_2(2, 0, header2);
			e.o.o.k c_4 = new e.o.d_2(3, 0, header3);
			e.o.o.k c_5 = new e.o.d_2(4, 0, header4);
			sheet.b(c_1);
			sheet.b(c_2);
			sheet.b(c_3);
			sheet.b(c_4);
			sheet.b(c_5);

			c_1.o(cellFormatTitle);
			c_2.o(cellFormatTitle);
			c_3.o(cellFormatTitle);
			c_4.o(cellFormatTitle);
			c_5.o(cellFormatTitle);

			//Adjusting columns width
			sheet.e(1, 20);
			sheet.e(2, 15);
			sheet.e(3, 15);
			sheet.e(4, 15);

			//Write on the file
			w.c();
			w.a();

			Toast.makeText(getApplicationContext(),"تم حفظ الملف باسم : "+" "+fileName,Toast.LENGTH_LONG).show();
		}catch (IOException e){
			e.printStackTrace();
			Toast.makeText(getApplicationContext(),"IO Exception",Toast.LENGTH_SHORT).show();
		}catch (r1 e){
			e.printStackTrace();
			Toast.makeText(getApplicationContext(),"Rows Exceeded Exception",Toast.LENGTH_SHORT).show();
		}catch (e.o.n e){
			e.printStackTrace();
			Toast.makeText(getApplicationContext(),"Write Exception",Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Five-column export of contacts and invoices. colN is placed at first argument N-1, giving
	 * number, phone, invoice number, name, value.
	 */
	public void exportReorderedColumns(String fileName, String col1, String col2, String col3, String col4, String col5) {
		File sdCard = null;
		try {
			//Create the base folder if it is not created before
			storageDir.mkdirs();
			// Reports folder inside the base folder
			File folderDir = new File(storageDir.getPath(), "Reports");
			folderDir.mkdirs();
			// Excel folder inside the Reports folder
			File folderDir1 = new File(folderDir.getPath(), "Excel");
			folderDir1.mkdirs();

			// Getting the actual file and it's directory
			sdCard = new File(folderDir1.getPath(), fileName);
			sdCard.setExecutable(true);
			sdCard.setReadable(true);
			sdCard.setWritable(true);
			MediaScannerConnection.scanFile(this, new String[]{sdCard.toString()}, null, null);
		}catch (Exception e){
			Toast.makeText(getApplicationContext(),e.getMessage(),Toast.LENGTH_LONG).show();
		}
		try {
			//Creating Excel workbook
			e.o.m w  = e.j.a(sdCard);
			//Creating the sheet with name
			e.o.l sheet = w.b("my sheet", 0);

			//Styling of the Title
			e.o.i cellFormatTitle = new e.o.i();
			cellFormatTitle.X(e.m.e_2.l);
			cellFormatTitle.U(e.m.a_2.d);
			cellFormatTitle.Y(e.m.b_2.b, e.m.c_2.e);


			//Styling of the values cells
			e.o.i cellFormatCostAndValue = new e.o.i();
			cellFormatCostAndValue.X(e.m.e_2.k);
			cellFormatCostAndValue.U(e.m.a_2.d);
			cellFormatCostAndValue.Y(e.m.b_2.b, e.m.c_2.e);

			//adding rows to the sheet
			for (int i=0;i<rows.size();i++){
				e.o.o.k countCol = new e.o.d_2(0,(i+1), ""+(i+1));
				e.o.o.k phoneCol = new e.o.d_2(1,(i+1),rows.get(i).phone);
				// Removes the label prefix so only the invoice number is written. For example,
				// "فاتورة رقم: 17" becomes "17".
				e.o.o.k invoiceNoCol = new e.o.d_2(2,(i+1),rows.get(i).title.replace("فاتورة رقم: ",""));
				e.o.o.k NameCol = new e.o.d_2(3,(i+1),rows.get(i).name);
				e.o.o.k valueCol = new e.o.d_2(4,(i+1),rows.get(i).value.replace(" "+unit,""));
				// The cells are added in a different order from their first-argument indices.
				// Pairing with the headers relies on the indices, not on this call order.
				sheet.b(countCol);
				sheet.b(NameCol);
				sheet.b(phoneCol);
				sheet.b(invoiceNoCol);
				sheet.b(valueCol);

				countCol.o(cellFormatTitle);
				phoneCol.o(cellFormatCostAndValue);
				invoiceNoCol.o(cellFormatTitle);
				NameCol.o(cellFormatCostAndValue);
				valueCol.o(cellFormatTitle);
			}
			// Adding titles
			e.o.o.k c_1 = new e.o.d_2(0, 0, col1);
			// The headers are built out of order. col4 goes to 3 and col5 to 4 here, while col2
			// and col3 take 1 and 2 below, matching the data indices above.
			e.o.o.k c_2 = new e.o.d_2(3, 0, col4);
			e.o.o.k c_3 = new e.o.d_2(4, 0, col5);
			e.o.o.k c_4 = new e.o.d_2(1, 0, col2);
			e.o.o.k c_5 = new e.o.d_2(2, 0, col3);

			sheet.b(c_1);
			sheet.b(c_2);
			sheet.b(c_3);
			sheet.b(c_4);
			sheet.b(c_5);

			c_1.o(cellFormatTitle);
			c_2.o(cellFormatTitle);
			c_3.o(cellFormatTitle);
			c_4.o(cellFormatTitle);
			c_5.o(cellFormatTitle);

			//Adjusting columns width
			sheet.e(1, 10);
			sheet.e(3, 20);
			sheet.e(4, 15);

			//Write on the file
			w.c();
			w.a();

			Toast.makeText(getApplicationContext(),"تم حفظ الملف باسم : "+" "+fileName,Toast.LENGTH_LONG).show();
		}catch (IOException e){
			e.printStackTrace();
			Toast.makeText(getApplicationContext(),"IO Exception",Toast.LENGTH_SHORT).show();
		}catch (r1 e){
			e.printStackTrace();
			Toast.makeText(getApplicationContext(),"Rows Exceeded Exception",Toast.LENGTH_SHORT).show();
		}catch (e.o.n e){
			e.printStackTrace();
			Toast.makeText(getApplicationContext(),"Write Exception",Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Same five data columns as exportFiveColumns, plus one summary line. Note that the header
	 * parameters are shifted: nameCol sits over the running number and priceCol over the name.
	 */
	public void exportInventoryCost(String fileName, String nameCol, String priceCol, String qtyCol, String costCol, String valueCol, String totalValue) {
		File sdCard = null;
		try {
			//Create the base folder if it is not created before
			storageDir.mkdirs();
			// Reports folder inside the base folder
			File folderDir = new File(storageDir.getPath(), "Reports");
			folderDir.mkdirs();
			// Excel folder inside the Reports folder
			File folderDir1 = new File(folderDir.getPath(), "Excel");
			folderDir1.mkdirs();

			// Getting the actual file and it's directory
			sdCard = new File(folderDir1.getPath(), fileName);
			sdCard.setExecutable(true);
			sdCard.setReadable(true);
			sdCard.setWritable(true);
			MediaScannerConnection.scanFile(this, new String[]{sdCard.toString()}, null, null);
		}catch (Exception e){
			Toast.makeText(getApplicationContext(),e.getMessage(),Toast.LENGTH_LONG).show();
		}
		try {
			//Creating Excel workbook
			e.o.m w  = e.j.a(sdCard);
			//Creating the sheet with name
			e.o.l sheet = w.b("my sheet", 0);

			//Styling of the Title
			e.o.i cellFormatTitle = new e.o.i();
			cellFormatTitle.X(e.m.e_2.l);
			cellFormatTitle.U(e.m.a_2.d);
			cellFormatTitle.Y(e.m.b_2.b, e.m.c_2.e);


			//Styling of the values cells
			e.o.i cellFormatCostAndValue = new e.o.i();
			cellFormatCostAndValue.X(e.m.e_2.k);
			cellFormatCostAndValue.U(e.m.a_2.d);
			cellFormatCostAndValue.Y(e.m.b_2.b, e.m.c_2.e);

			//adding rows to the sheet
			for (int i=0;i<rows.size();i++){
				e.o.o.k c_name = new e.o.d_2(0,(i+1), ""+(i+1));
				e.o.o.k c_cost = new e.o.d_2(1,(i+1),rows.get(i).name);
				e.o.o.k c_sells = new e.o.d_2(2,(i+1),rows.get(i).price);
				e.o.o.k c_profit = new e.o.d_2(3,(i+1),rows.get(i).quantity);
				e.o.o.k c_value = new e.o.d_2(4,(i+1),rows.get(i).value.replace(" "+unit,""));
				sheet.b(c_name);
				sheet.b(c_cost);
				sheet.b(c_sells);
				sheet.b(c_profit);
				sheet.b(c_value);

				c_name.o(cellFormatTitle);
				c_cost.o(cellFormatCostAndValue);
				c_sells.o(cellFormatTitle);
				c_profit.o(cellFormatCostAndValue);
				c_value.o(cellFormatTitle);
			}
			// Adding titles
			e.o.o.k c_1 = new e.o.d_2(0, 0, nameCol);
			e.o.o.k c_2 = new e.o.d_2(1, 0, priceCol);
			e.o.o.k c_3 = new e.o.d_2(2, 0, qtyCol);
			e.o.o.k c_4 = new e.o.d_2(3, 0, costCol);
			e.o.o.k c_5 = new e.o.d_2(4, 0, valueCol);
			sheet.b(c_1);
			sheet.b(c_2);
			sheet.b(c_3);
			sheet.b(c_4);
			sheet.b(c_5);

			c_1.o(cellFormatTitle);
			c_2.o(cellFormatTitle);
			c_3.o(cellFormatTitle);
			c_4.o(cellFormatTitle);
			c_5.o(cellFormatTitle);
			//Adding title for total value
			e.o.d_2 totalCost = new e.o.d_2(3, rows.size() + 1, "تكلفة المنتجات بالمخزن");
			sheet.b(totalCost);
			e.o.o.k totalProfitValue = new e.o.d_2(4, rows.size()+1, totalValue);
			sheet.b(totalProfitValue);
			totalProfitValue.o(cellFormatTitle);

			//Adjusting columns width
			sheet.e(1, 20);
			sheet.e(2, 15);
			sheet.e(3, 15);
			sheet.e(4, 15);

			//Write on the file
			w.c();
			w.a();

			Toast.makeText(getApplicationContext(),"تم حفظ الملف باسم : "+" "+fileName,Toast.LENGTH_LONG).show();
		}catch (IOException e){
			e.printStackTrace();
			Toast.makeText(getApplicationContext(),"IO Exception",Toast.LENGTH_SHORT).show();
		}catch (r1 e){
			e.printStackTrace();
			Toast.makeText(getApplicationContext(),"Rows Exceeded Exception",Toast.LENGTH_SHORT).show();
		}catch (e.o.n e){
			e.printStackTrace();
			Toast.makeText(getApplicationContext(),"Write Exception",Toast.LENGTH_SHORT).show();
		}
	}

	
}
