/*
 * Walks the leaves of a dimension labels iterator in step with a measure value array and packs the
 * current leaf into a DataContext. Callers check hasNext, call next, then call createDataContext.
 * next advances the leaf and the data index together, so the i-th leaf reads the i-th measure
 * value. When a multiplier DataContext is set, its dimension contexts and axis indexes are placed
 * in front of the current ones. Without a data set, the contexts carry no measure value.
 */
package com.sap.geo.driver.data.impl;

import com.businessobjects.visualization.dataexchange.DataContext;
import com.businessobjects.visualization.dataexchange.DimensionLabelsContext;
import com.businessobjects.visualization.dataexchange.DimensionLabelsContextWithDriverInfo;
import com.businessobjects.visualization.dataexchange.MeasureValuesContext;
import com.businessobjects.visualization.dataexchange.MeasureValuesContextWithDriverInfo;
import com.businessobjects.visualization.dataexchange.callbacks.IDimensionLabelsIterator;
import com.businessobjects.visualization.dataexchange.callbacks.IMember;
import com.businessobjects.visualization.dataexchange.common.ClientInfoHolder;
import com.businessobjects.visualization.dataexchange.common.InfoHolder;
import com.businessobjects.visualization.dataexchange.data.impl.MeasureValuesDataSet;
import com.businessobjects.visualization.dataexchange.definition.DimensionLabels;
import com.businessobjects.visualization.dataexchange.definition.MeasureValues;

import java.util.List;

public class DataIterator {
	
	private MeasureValuesDataSet mvData_;
	private IDimensionLabelsIterator dimLabelsIterator_;	
	/**
	 * Members of the current leaf, null until next is first called, so createDataContext and
	 * getDriverInfo need a prior next.
	 */
	private IMember[] currentMember_;
	/**
	 * Position in the data set for the current leaf; it starts at -1 so the first next lands on 0.
	 */
	private int currentMeasureValuesIndex_;
	private MeasureValues measureValues_;
	private List<DimensionLabels> dimLabels_;
	/**
	 * Optional outer context from a multiplier; when it is null, createDataContext builds contexts
	 * for the current leaf alone.
	 */
	private DataContext MultiplierDC_;

	public DataIterator(MeasureValuesDataSet mvData,
			MeasureValues mesValues,
			IDimensionLabelsIterator dimLabelsIterator,
			List<DimensionLabels> dimLabels) {
		dimLabels_ = dimLabels;
		measureValues_= mesValues;
		mvData_ = mvData;
		currentMeasureValuesIndex_ = -1;
		dimLabelsIterator_ = dimLabelsIterator;
		// Rewinds the given iterator so walking starts at its first leaf.
		dimLabelsIterator_.reset();
	}
	
	public DataIterator(MeasureValues mesValues,
			IDimensionLabelsIterator dimLabelsIterator,
			List<DimensionLabels> dimLabels) {
		dimLabels_ = dimLabels;
		measureValues_= mesValues;
		// With no data set, measure contexts carry only the measure values definition, and getData
		// returns an empty array.
		mvData_ = null;
		currentMeasureValuesIndex_ = -1;
		dimLabelsIterator_ = dimLabelsIterator;
		dimLabelsIterator_.reset();
	}

	public boolean hasNext() {
		return dimLabelsIterator_.hasLeaves();
	}
	
	public void next() {
		currentMember_ = dimLabelsIterator_.nextLeaf();
		currentMeasureValuesIndex_++;
	}
	
	public DataContext createDataContext(){
		boolean hasMeasureValue = mvData_ != null;	
		
		
		if(MultiplierDC_ == null){
			return new DataContext(getMeasureValuesContext(hasMeasureValue),
					getDimensionLablesContext(), new int[] { currentMeasureValuesIndex_ });
		}else{
			// Example: multiplier axis indexes {2} and current index 5 give {2, 5}, with the
			// multiplier's positions first and this leaf's position last.
			int[] multiplierAxisIndexes = MultiplierDC_.getAxisIndexes();
			int[] axisIndexes = new int[multiplierAxisIndexes.length + 1];
			System.arraycopy(multiplierAxisIndexes, 0, axisIndexes, 0,multiplierAxisIndexes.length);
			axisIndexes[multiplierAxisIndexes.length] = currentMeasureValuesIndex_;
			return new DataContext(getMeasureValuesContext(hasMeasureValue), 
					getDimensionLablesContext(MultiplierDC_.getDimensionLabelsContexts()),
					axisIndexes);
		}
		
	}
	
	private MeasureValuesContext[] getMeasureValuesContext(boolean hasMeasureValue){
		MeasureValuesContext[] mvContexts = new MeasureValuesContext[1];
		MeasureValuesContext mvCont;
		if (hasMeasureValue) {
			// Reads the value at the current leaf's position. Client and driver info arrays are
			// indexed the same way and are skipped when null or empty.
			double val = mvData_.getData()[currentMeasureValuesIndex_];				
			ClientInfoHolder cih = null;
			if (mvData_.getClientInfo() != null) {
				if (mvData_.getClientInfo().length > 0) {
					cih = mvData_.getClientInfo()[currentMeasureValuesIndex_];
				}
			}
			InfoHolder ih = null;
			if (mvData_.getDriverInfo() != null) {
				if (mvData_.getDriverInfo().length > 0) {
					ih = mvData_.getDriverInfo()[currentMeasureValuesIndex_];
				}
			}
			// Driver info selects the WithDriverInfo variant, which also takes the fixed 1.7E308
			// and false arguments; otherwise the plain context with client info is used.
			mvCont = ih == null ? new MeasureValuesContext(val,
					measureValues_, null, cih)
					: new MeasureValuesContextWithDriverInfo(val,
					1.7E308, false, measureValues_, null,
					cih, ih);
		} else {
			mvCont = new MeasureValuesContext(measureValues_);
		}
		mvContexts[0] = mvCont;
		return mvContexts;
	}
	
	private DimensionLabelsContext[] getDimensionLablesContext(DimensionLabelsContext[] multiplierDLC){
		int dimsLength = currentMember_.length;
		int multiplierdimsLength = multiplierDLC.length;			
		DimensionLabelsContext[] dimContexts = new DimensionLabelsContext[multiplierdimsLength + dimsLength];
		System.arraycopy(multiplierDLC, 0, dimContexts, 0, multiplierdimsLength);
		
		// Members are walked from last to first, so the output holds them in reverse order after
		// the multiplier contexts, each paired with the label at its own output slot. Example: one
		// multiplier context and members [a, b, c] give [multiplier, c, b, a], with c, b and a
		// matched to labels 0, 1 and 2.
		for (int memberIdx = dimsLength - 1; memberIdx >= 0; --memberIdx) {
			if (currentMember_[memberIdx].getDriverInfo() == null) {
				dimContexts[(dimsLength - memberIdx - 1) + multiplierdimsLength] = new DimensionLabelsContext(
						currentMember_[memberIdx].getValue(),
						currentMember_[memberIdx].getLevel(),
						currentMember_[memberIdx].getClientInfo(),
						dimLabels_.get(dimsLength - memberIdx - 1));
			} else {
				dimContexts[(dimsLength - memberIdx - 1) + multiplierdimsLength] = new DimensionLabelsContextWithDriverInfo(
						currentMember_[memberIdx].getValue(),
						currentMember_[memberIdx].getLevel(),
						currentMember_[memberIdx].getClientInfo(),
						currentMember_[memberIdx].getDriverInfo(),
						dimLabels_.get(dimsLength - memberIdx - 1));
			}
		}
		return dimContexts;
	}

	private DimensionLabelsContext[] getDimensionLablesContext(){
		int dimsLength = currentMember_.length;	
		DimensionLabelsContext[] dimContexts = new DimensionLabelsContext[dimsLength];

		// The same reversal without a prefix: members [a, b] give [b, a], matched to labels 0 and
		// 1.
		for (int memberIdx = dimsLength - 1; memberIdx >= 0; --memberIdx) {
			if (currentMember_[memberIdx].getDriverInfo() == null) {
				dimContexts[dimsLength - memberIdx - 1] = new DimensionLabelsContext(
						currentMember_[memberIdx].getValue(),
						currentMember_[memberIdx].getLevel(),
						currentMember_[memberIdx].getClientInfo(),
						dimLabels_.get(dimsLength - memberIdx - 1));
			} else {
				dimContexts[dimsLength - memberIdx - 1] = new DimensionLabelsContextWithDriverInfo(
						currentMember_[memberIdx].getValue(),
						currentMember_[memberIdx].getLevel(),
						currentMember_[memberIdx].getClientInfo(),
						currentMember_[memberIdx].getDriverInfo(),
						dimLabels_.get(dimsLength - memberIdx - 1));
			}
		}
		return dimContexts;
	}

	public String getDriverInfo(String key) {		
		// Reads only the first member of the current leaf and returns null when that member has no
		// driver info.
		InfoHolder currentDriverInfo = currentMember_[0].getDriverInfo();
		if (currentDriverInfo == null) {
			 return null;
		}
		return currentDriverInfo.getProperty(key);
	}
	
	public double[] getData(){
		if(mvData_ == null){
			// A fresh empty array is returned when there is no data set, so callers need no null
			// check.
			return new double[0];			
		}		
		return mvData_.getData();
	}

	public void setMultiplierDataContext(DataContext multiplierDC) {
		MultiplierDC_ = multiplierDC;
	}

}
