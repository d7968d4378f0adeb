package com.sap.geo.model.oogimpl.referencing.operation;

import org.opengis.referencing.operation.Matrix;

/**
 * Matrix backed by a two-dimensional array of rows.
 */
public class MatrixImpl implements Matrix {

	private int    numRow_;
	private int    numCol_;
	private double data_[][];

	/**
	 * The array is kept, not copied, so later changes by the caller show through. The column count
	 * is taken from the first row only, so every row must have that length. An empty outer array
	 * throws ArrayIndexOutOfBoundsException here.
	 */
	public MatrixImpl(double[][] data) {
		data_ = data;
		numRow_ = data.length;
		numCol_ = data[0].length;
	}

	/**
	 * Returns the value at ({@code row}, {@code column}) from this matrix.
	 *
	 * @throws IndexOutOfBoundsException if {@code row} or {@code column} is out of bounds.
	 */
	public double getElement(int row, int column) {
		return data_[row][column];
	}

	/**
	 * Returns the number of column of the matrix.
	 */
	public int getNumCol() {
		return numCol_;
	}

	/**
	 * Returns the number of rows of the matrix.
	 */
	public int getNumRow() {
		return numRow_;
	}

	/**
	 * Returns true if this matrix is the identity matrix.
	 */
	public boolean isIdentity() {
		// A non-square matrix is never the identity.
		if (numRow_ != numCol_) {
			return false;
		}

		for (int i = 0; i < numRow_; i++) {
			for (int j = 0; j < numCol_; j++) {
				// The comparison is exact, so 1.0000001 on the diagonal or 1e-17 off it already
				// makes this return false.
				if (i == j && getElement(i, j) != 1) {
					return false;
				}
				if (i != j && getElement(i, j) != 0) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Sets the value at ({@code row}, {@code column}) in this matrix.
	 *
	 * @throws IndexOutOfBoundsException if {@code row} or {@code column} is out of bounds.
	 */
	public void setElement(int row, int column, double value) {
		data_[row][column] = value;
	}

	/**
	 * Returns a new matrix that shares this matrix's data array.
	 */
	@Override
	public Matrix clone() {
		try {
			super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}

		// The copy shares data_, so setElement on either matrix changes both.
		return new MatrixImpl(data_);
	}

}
