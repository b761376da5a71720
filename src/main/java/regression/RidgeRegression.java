/*
 * Computes ridge regression by turning it into ordinary least squares on an augmented system.
 * newSampleData appends p rows holding sqrt(ridgeParameter) on the diagonal below the design
 * matrix and QR-factors the result. calculateBeta then pads y with p zeros and solves. estimate
 * must run before estimateParameters, because solver is set only by newSampleData.
 */
package regression;

import org.apache.commons.math3.linear.RealVector;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.MatrixUtils;
import org.apache.commons.math3.linear.ArrayRealVector;

import org.apache.commons.math3.linear.QRDecomposition;

public class RidgeRegression extends AbstractRegression {
    private final double ridgeParameter;

    private QRDecomposition solver = null;

    public RidgeRegression() {
        // A zero parameter makes the extra rows all zero, which gives plain least squares.
        this(0.0);
    }

    public RidgeRegression(double ridgeParameter) {
        this.ridgeParameter = ridgeParameter;
    }

    @Override
    protected RealVector calculateBeta() {
        RealVector y = getResponse();
        int p = getDesignMatrix().getColumnDimension();
        // The p appended zeros line up with the penalty rows; for n = 4 and p = 3 the solved
        // vector has length 7.
        return solver.getSolver().solve(y.append(new ArrayRealVector(p)));
    }

    @Override
    protected void newSampleData(double[][] x) {
        super.newSampleData(x);
        RealMatrix design = this.getDesignMatrix();
        int n = design.getRowDimension();
        int p = design.getColumnDimension();
        RealMatrix augmented = MatrixUtils.createRealMatrix(n + p, p);
        augmented.setSubMatrix(design.getData(), 0, 0);
        // For ridgeParameter 4 the penalty is 2, so the least-squares problem minimizes |y - Xb|^2
        // + 4|b|^2. The intercept column, when present, is penalized too.
        double penalty = Math.sqrt(ridgeParameter);
        for (int i = 0; i < p; i++) {
            augmented.setEntry(n + i, i, penalty);
        }
        this.solver = new QRDecomposition(augmented);
    }

    public void estimate(final double[] y, final double[][] x) {
        validateSampleData(x, y);
        newYSampleData(y);
        // The design matrix is set last, because building it also builds the solver.
        newSampleData(x);
    }
}
