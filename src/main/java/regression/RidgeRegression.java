package regression;

import org.apache.commons.math3.linear.RealVector;

import org.apache.commons.math3.linear.QRDecomposition;

public class RidgeRegression extends AbstractRegression {
    private final double ridgeParameter;

    private QRDecomposition solver = null;

    public RidgeRegression() {
        this(0.0);
    }

    public RidgeRegression(double ridgeParameter) {
        this.ridgeParameter = ridgeParameter;
    }

    @Override
    protected RealVector calculateBeta() {
        return solver.getSolver().solve(getResponse());
    }

    @Override
    protected void newSampleData(double[][] x) {
        super.newSampleData(x);
        this.solver = new QRDecomposition(this.getDesignMatrix(), ridgeParameter);
    }

    public void estimate(final double[] y, final double[][] x) {
        validateSampleData(x, y);
        newYSampleData(y);
        newSampleData(x);
    }
}
