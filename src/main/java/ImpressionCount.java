/**
 * How many times one ad has been shown.
 */
public final class ImpressionCount {
	public int id;
	public int count;

	public ImpressionCount(int id, int count) {
		this.id = id;
		this.count = count;
	}
}
