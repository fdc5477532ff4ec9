package app.report2;

/**
 * The ten items that made the most profit (sales less cost), each as "name : profit".
 */
public class TopProfitProductsFragment extends TopSellingProductsFragment{

	public TopProfitProductsFragment(){}

	@Override
	boolean byProfit() { return true; }
}
