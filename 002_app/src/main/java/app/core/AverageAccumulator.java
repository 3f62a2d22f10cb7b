package app.core;

/**
 * Helper class for average (arithmetic mean) calculations.
 */
class AverageAccumulator {

	private double sum = 0;
	private int count = 0;

	public AverageAccumulator() {
		super();
	}

	public void add(double value) {
		sum += value;
		count++;
	}

	public double average() {
		if (count == 0) {
			return 0.0;
		} else {
			return (sum / count);
		}
	}

}
