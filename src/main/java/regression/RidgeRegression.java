package regression;

import linear.RealVector;

import u6.m_2;

public class RidgeRegression extends AbstractRegression {
    private final double ridgeParameter;

    private m_2 solver = null;

    public RidgeRegression() {
        this(0.0);
    }

    public RidgeRegression(double ridgeParameter) {
        this.ridgeParameter = ridgeParameter;
    }

    @Override
    protected RealVector calculateBeta() {
        return solver.b().b(getResponse());
    }

    @Override
    protected void newSampleData(double[][] x) {
        super.newSampleData(x);
        this.solver = new m_2(this.getDesignMatrix(), ridgeParameter);
    }

    public void estimate(final double[] y, final double[][] x) {
        validateSampleData(x, y);
        newYSampleData(y);
        newSampleData(x);
    }
}
