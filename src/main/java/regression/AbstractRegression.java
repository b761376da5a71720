/*
 * Base class for linear regression that stores a design matrix and a response vector for
 * subclasses. estimateParameters hands off to the subclass's calculateBeta, which reads that
 * state, so both newSampleData and newYSampleData must run first. setNoIntercept must be called
 * before newSampleData, because the flag is read only while the design matrix is built.
 */
package regression;

import org.apache.commons.math3.exception.DimensionMismatchException;
import org.apache.commons.math3.exception.NoDataException;
import org.apache.commons.math3.exception.NullArgumentException;

import org.apache.commons.math3.exception.util.LocalizedFormats;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.ArrayRealVector;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.RealVector;

import org.apache.commons.math3.exception.MathIllegalArgumentException;

public abstract class AbstractRegression {
    /**
     * When false, newSampleData adds a leading column of ones, so the first estimated parameter is
     * the intercept.
     */
    private boolean noIntercept = false;

    private RealVector response;
    private RealMatrix designMatrix;

    protected abstract RealVector calculateBeta();

    public double[] estimateParameters() {
        return calculateBeta().toArray();
    }

    protected RealMatrix getDesignMatrix() {
        return designMatrix;
    }

    protected RealVector getResponse() {
        return response;
    }

    /**
     * Rejects null and empty input, then builds the design matrix either as a copy of x or with
     * the ones column prepended.
     */
    protected void newSampleData(final double[][] x) {
        if (x == null) {
            throw new NullArgumentException();
        }
        if (x.length == 0) {
            throw new NoDataException();
        }
        if (noIntercept) {
            designMatrix = new Array2DRowRealMatrix(x, true);
        } else {
            // The first row fixes the expected width, and every row is checked against it. For
            // example, {{2,3},{4,5}} becomes {{1,2,3},{1,4,5}}.
            int dw = x[0].length;
            int dh = x.length;

            // Prepend a column of ones for the intercept term
            final double[][] xf = new double[dh][dw + 1];
            for (int i = 0; i < x.length; i++) {
                final double[] row = x[i];
                if (row.length != dw) {
                    throw new DimensionMismatchException(x[i].length, dw);
                }
                final double[] xfi = xf[i];
                xfi[0] = 1.0;
                System.arraycopy(row, 0, xfi, 1, dw);
            }
            // xf was built fresh above, so the matrix can wrap it instead of copying.
            designMatrix = new Array2DRowRealMatrix(xf, false);
        }
    }

    protected void newYSampleData(final double[] y) {
        if (y == null) {
            throw new NullArgumentException();
        }
        if (y.length == 0) {
            throw new NoDataException();
        }
        response = new ArrayRealVector(y);
    }

    public void setNoIntercept(final boolean noIntercept) {
        this.noIntercept = noIntercept;
    }

    protected void validateSampleData(
            final double[][] x,
            final double[] y) {
        if (x == null || y == null) {
            throw new NullArgumentException();
        }
        if (x.length != y.length) {
            // Each x row must pair with exactly one y value.
            throw new DimensionMismatchException(y.length, x.length);
        }
        if (x.length == 0) {  // Must be no y data either
            throw new NoDataException();
        }
        // Requires more rows than columns in x; with 2 predictors at least 3 rows are needed. The
        // check is the same whether or not an intercept column is added.
        if (x[0].length + 1 > x.length) {
            throw new MathIllegalArgumentException(LocalizedFormats.NOT_ENOUGH_DATA_FOR_NUMBER_OF_PREDICTORS,
                    x.length, x[0].length);
        }
    }

}
