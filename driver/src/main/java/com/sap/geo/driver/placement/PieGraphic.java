/*
 * Builds and lays out a pie or donut chart anchored at a geographic point on a map. initSectors
 * turns data values into Sector objects, each holding its share of the absolute total.
 * setDonutSize fixes the center and radii and turns those shares into cumulative start and end
 * angles. render draws the sector shapes and then the data labels, each in its own named group.
 * layoutLabels resolves the label settings and stacks side-layout labels on each side of the pie
 * so they do not overlap vertically. The value 1.7E308 serves as a no-value marker, both for a
 * single data value and for total_ before any usable value has been summed.
 */
package com.sap.geo.driver.placement;

import com.businessobjects.visualization.businessgraphics.rendering.ase;
import com.businessobjects.visualization.businessgraphics.rendering.util;
import com.businessobjects.visualization.commons.driver.adapters.ChartAdapter;
import com.businessobjects.visualization.commons.driver.adapters.placement.TextBoxElement;
import com.businessobjects.visualization.commons.driver.graphic.IDrawArea;
import com.businessobjects.visualization.dataexchange.DataContext;
import com.businessobjects.visualization.dataexchange.consumer.DataHandler;
import com.businessobjects.visualization.dataexchange.definition.DataStyle;
import com.businessobjects.visualization.graphic.IProperty;
import com.businessobjects.visualization.graphic.IRegion;
import com.businessobjects.visualization.graphic.RegionCoordinates;
import com.businessobjects.visualization.graphic.VisuBool;
import com.businessobjects.visualization.graphic.VisuColor;
import com.businessobjects.visualization.graphic.VisuFont;
import com.businessobjects.visualization.graphic.VisuGraphicMap;
import com.sap.geo.driver.feature.FeatureManager;
import com.sap.geo.driver.label.formatter.LabelFormatter;
import com.sap.geo.driver.settings.IDriverSettings;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

public class PieGraphic extends CompositeGraphic {
	public static final double SECTOR_LABEL_HMARGIN = 2.;
	public static final double SECTOR_LABEL_VMARGIN = 1.;
	private ChartAdapter chartAdapter_;

	private Point2D latLng_;
	private double pieWidth_;
	private Sector[] sectors_;

	/**
	 * Sum of the absolute usable values; it stays at the 1.7E308 marker until initSectors meets a
	 * value that is neither the marker nor infinite, and isNoValue tests exactly that.
	 */
	private double total_;

	private VisuColor[] colors_;
	private double labelMinValue_;
	private VisuFont labelPrototypeFont_;

	private String labelPrototypeText_;

	/**
	 * 0 selects side layout and 1 selects any other layout, as mapped by setLabelLayout(String,
	 * int, String).
	 */
	private int labelLayout_;

	/**
	 * 0 means outside labels and 1 means inside labels.
	 */
	private int labelPosition_;
	/**
	 * Holds the negated user gap, so inside labels are pulled toward the center by the same amount
	 * that outside labels are pushed away.
	 */
	private int innerLabelGap_;
	private int outerLabelGap_;
	private int joinLineWidth_;
	private double cx_;
	private double cy_;
	private double radius_;
	/**
	 * Radius from which side-layout labels are offset horizontally; it is never smaller than the
	 * outer radius.
	 */
	private double radius3_;
	private double radius2_;
	private double zAngle_ = 0.;
	private boolean showDataLabel_;
	private boolean exploded_;
	/**
	 * Together with sideLabelLBound_ this is the vertical band that stacked side labels may
	 * occupy; the top is 0 and the bottom is the graphic height.
	 */
	private double sideLabelUBound_; // in pixels
	private double sideLabelLBound_; // in pixels

	public PieGraphic(Point2D latLng, IRegion region, DataContext dcc, ChartAdapter chartAdapter) {
		super(region, dcc);

		latLng_ = latLng;
		// Start in the no-value state, so render and createSectorRegions do nothing until
		// initSectors sums a usable value.
		total_ = 1.7E308;
		labelMinValue_ = 0.;
		this.chartAdapter_ = chartAdapter;
		joinLineWidth_ = 1;

		sideLabelUBound_ = 0;
		sideLabelLBound_ = chartAdapter.getGraphicInstance().getSize().getHeight();
	}

	@Override
	public Point2D getAnorchPoint() {
		return latLng_;
	}

	public void setDonutSize(double x, double y, double outerRadius, double innerRadius, double outerLabelRadius) {
		// normalize a possible outerRadius <-> innerRadius swap
		double maxRadius = Math.max(outerRadius, innerRadius);
		double minRadius = Math.min(outerRadius, innerRadius);

		cx_ = x;
		cy_ = y;
		// The outer radius is kept at 1 or more and the inner radius at 0 or more; an inner radius
		// of 0 gives a full pie instead of a donut.
		radius_ = Math.max(1, maxRadius);
		radius2_ = Math.max(0, minRadius);
		radius3_ = Math.max(maxRadius, outerLabelRadius); // not always maxRadius, only for "outside" labels
		// Angles are recomputed from the fractions the sectors hold now, so initSectors must
		// already have run for the angles to be set.
		setSectorPos(0);
	}

	public void initSectors(double[] data, String[] labels, DataContext[] cs, IDriverSettings driverSettings, boolean showWarningIcon) {
		// Build the sector array
		sectors_ = null;
		if (null == data || 0 == data.length)
			return;
		sectors_ = new Sector[data.length];

		// Compute the angles associated to each sector
		for (int i = 0; i < data.length; i++) {
			// Only the magnitude counts: data {3, -1, 1.7E308} gives a total of 4, and later
			// fractions of 0.75, 0.25 and 0.
			if (data[i] != 1.7E308 && Double.isInfinite(data[i]) == false) {
				if (total_ == 1.7E308)
					total_ = 0.f;
				total_ += Math.abs(data[i]); // Absolute Pie logic
			}
		}

		// Counts only sectors that get a region: data {5, 0, 3} gives ordinals 0 and 1 to sectors
		// 0 and 2.
		int drillRegionOrdinalNumber = 0;
		for (int i = 0; i < data.length; i++) {
			if (data[i] != 1.7E308 && Double.isInfinite(data[i]) == false) {
			
			}
			// Colors cycle through the palette, so with three colors sector 4 gets colors_[1];
			// setPalette must be called before this.
			sectors_[i] = new Sector(null, i, colors_[i % colors_.length], showWarningIcon);
			sectors_[i].setValue(data[i]);
			sectors_[i].setContext(cs[i]);

			DataStyle style = (chartAdapter_.getGraphicInstance().getStyleManager().getStyle(cs[i], false));
			if (data[i] == 0 || data[i] == 1.7E308) {
				// With no region the sector has no hit area, and createSectorRegions skips it.
				sectors_[i].setRegion(null); // no region area if pie value is 0 or the no-value marker
			} else {
				if (style != null) {
					IProperty p = style.getProperty("Exploded");
					if (p != null) {
						// An Exploded style property marks both this sector and the whole pie as
						// exploded.
						if (((VisuBool) p.getPropertyValue()).booleanValue()) {
							sectors_[i].setExplode();
							explode();
						}
					}
				}
				sectors_[i].setRegion(driverSettings.createSectorDynamicRegion(cs[i], drillRegionOrdinalNumber++));
			}

			sectors_[i].setLabelText(labels[i]);
			// When every value is zero the total is 0, so every fraction is 0 and setSectorPos
			// gives each sector only a minimal arc.
			if (total_ == 0.f) {
				sectors_[i].setFraction(0.);
			} else if ((sectors_[i].getValue() != 1.7E308 && Double.isInfinite(data[i]) == false)) {
				sectors_[i].setFraction(Math.abs(sectors_[i].getValue()) / total_); // Absolute Pie logic
			} else
				// Set 0 fraction when current sector item value is the no-value marker or infinite
				sectors_[i].setFraction(0.);
		}
	}

	/*
	 *  Set the position of the sectors with the min and max cummulative angles
	 */

	private void setSectorPos(double sAngle) {
		// Depth factor
		double z = Math.PI; // depth of the pies
		// zAngle_ stays 0 here, so c is 1 and the vertical radii equal the horizontal ones.
		double c = Math.abs(Math.cos(Math.toRadians(zAngle_)));

		// Extract radius
		double radius = radius_;
		double ry = radius_ * c;

		double radius2 = radius2_;
		double ry2 = radius2_ * c;

		// Compute the extra depth
		double extraDepthX = 0;
		double extraDepthY = 0;

		// Translation for depth
		double dxp = 0;
		double dyp = 0;

		// Cumulative angle
		double a = 0;

		//Y-axis inversion
		boolean clockwise = sAngle >= 0;
		sAngle = Math.abs(sAngle);

		// Go through all the pie parts
		if (null != sectors_) {
			for (int i = 0; i < sectors_.length; i++) {
				// Compute the cumulative angle
				double a2;
				// A fraction of 1 stops just short of 2π, so the start and end angles never
				// coincide.
				if (sectors_[i].getFraction() >= 1)
					a2 = a + 2 * Math.PI - 0.00000000001;
				// zero length values would produce zero length paths
				else if (sectors_[i].getFraction() <= 0) {
					a2 = a + 0.00000000001;
				}
				else
					a2 = a + sectors_[i].getFraction() * 2 * Math.PI;

				// configure the sector
				double sectCx = cx_ - extraDepthX;
				double sectCy = cy_ + extraDepthY;

				if (clockwise)
					sectors_[i].setPos(util.mod2pi(a + sAngle), util.mod2pi(a2 + sAngle), sectCx, sectCy, radius, ry, radius2, ry2, dxp + extraDepthX, dyp + extraDepthY,
							z, false);
				else
					sectors_[i].setPos(util.mod2pi(-a2 - sAngle), util.mod2pi(-a - sAngle), sectCx, sectCy, radius, ry, radius2, ry2, dxp + extraDepthX, dyp + extraDepthY,
							z, false);

				a = a2;
			}
		}
	}

	public void render(IDrawArea g) {
		// Returns early for the no-value state and for an all-zero total, so nothing at all is
		// drawn in either case.
		if (sectors_ == null || isNoValue() || total_ == 0)
			return;

		g.startGroup("SECTORS", 1.7E308, 1.7E308, 1.7E308, 1.7E308, null, 0);

		for (int i = 0; i < sectors_.length; i++) {
			// The data context is set before the skip test, so every sector's context is applied
			// in turn.
			g.setCurrentDataContext(null, sectors_[i].getContext());
			//Sector exist but value is 0 or the no-value marker
			if (sectors_[i].getValue() == 0 || sectors_[i].getValue() == 1.7E308)
				continue;
			sectors_[i].render(g);
		}

		g.endGroup();

		g.startGroup("DATA_LABELS", 1.7E308, 1.7E308, 1.7E308, 1.7E308, null, 0);
		// Unlike the shape loop, this loop does not skip zero or marker sectors; every sector gets
		// a LABEL group.
		for (int i = 0; i < sectors_.length; i++) {
			g.startGroup("LABEL", 1.7E308, 1.7E308, 1.7E308, 1.7E308, null, 0);
			sectors_[i].drawText(g);
			g.endGroup();
		}
		g.endGroup();

		//reset graphic context to stop pass properties
		g.setCurrentDataContext(null, null);
	}

	@Override
	public double getWidth() {
		return pieWidth_;
	}

	public void setWidth(double width) {
		pieWidth_ = width;
	}

	@Override
	public double[] getBoundingCoordinates(FeatureManager fm, double x, double y, double margin) {
		RegionCoordinates coord = getRegionCoordinates(fm, x, y);
		// The result is ordered {xmin, xmax, ymin, ymax}. For x=100, an exact width of 10 and a
		// margin of 1.5, the x range is 85 to 115.
		double[] coordRet = new double[4];
		double xCoord = coord.getExactCoordinates()[0];
		double yCoord = coord.getExactCoordinates()[1];
		double width = 0;
		if (isNoValue()) {
			width = 0;
		} else
			width = coord.getExactCoordinates()[2] * margin;
		coordRet[0] = xCoord - width;
		coordRet[1] = xCoord + width;
		coordRet[2] = yCoord - width;
		coordRet[3] = yCoord + width;
		return coordRet;
	}

	@Override
	public RegionCoordinates getRegionCoordinates(FeatureManager fm, double x, double y) {
		// A no-value pie reports a width of 0, so it takes up no bubble area.
		return fm.getBubbleRegionCoordinates(getAnorchPoint(), isNoValue() ? 0 : getWidth(), x, y);
	}

	@Override
	public RegionCoordinates getRegionCoordinates() {
		return getRegion().getRegionCoordinates()[0];
	}

	@Override
	public boolean isLabelOverlappedWith(CompositeGraphic other) {
		if (getTextBoxElement() != null && getRegion() != null && getRegion().getRegionCoordinates() != null && other.getTextBoxElement() != null)
			return getTextBoxElement().isOverlappedWith(other.getTextBoxElement());
		return false;
	}

	@Override
	public boolean isNoValue() {
		return total_ == 1.7E308;
	}

	public void setPalette(VisuColor[] colors) {
		colors_ = colors;
	}

	public void createSectorRegions(VisuGraphicMap graphicMap) {
		if (null == sectors_ || isNoValue())
			return;
		IRegion sectorRegion = null;
		for (int i = 0; i < sectors_.length; i++) {
			sectorRegion = sectors_[i].getRegion();

			// Zero and marker sectors have a null region and are left out of the map; sector
			// coordinates come from the last setDonutSize call.
			if (sectorRegion != null) {
				sectorRegion.setRegionCoordinates(sectors_[i].getRegionCoordinates());
				sectorRegion.setPropertyValue("color", sectors_[i].getColor());
				graphicMap.addRegion(sectorRegion);
			}
		}
	}

	// Total of the absolute sector values
	public double getValue() {
		return total_;
	}

	public void setLabelLayout(String layoutMethod, int gap, String position) {
		// "outside" with "sideLayout" maps to layout 0 and position 0, any other outside layout to
		// layout 1 and position 0, and any other position to layout 1 and position 1.
		if ("outside".equals(position)) {
			if ("sideLayout".equals(layoutMethod))
				setLabelLayout(0, gap, 0);
			else
				setLabelLayout(1, gap, 0);
		} else {
			setLabelLayout(1, gap, 1);
		}
	}

	private void setLabelLayout(int layoutMethod, int gap, int position) {
		labelPosition_ = position;
		labelLayout_ = layoutMethod;
		// A gap of 1 or -1 makes one of the two gaps equal -1, which layoutLabels treats as a
		// request for the default gaps.
		innerLabelGap_ = -gap;
		outerLabelGap_ = gap;
	}

	public void setLabelStyle(VisuFont labelProto) {
		labelPrototypeFont_ = labelProto;
	}

	public void setLabelMinValue(double labelMinValue) {
		labelMinValue_ = ase.bound(0., labelMinValue, 1.);
	}

	public void setLabelFormat(String format) {
		labelPrototypeText_ = format;
	}

	public void layoutLabels(BaseGeoLayout.ShowDataBasicSettings sdvSettings) {
		if (sectors_ == null)
			return;

		// Make current offset values valid
		if (innerLabelGap_ == -1 || outerLabelGap_ == -1) {
			// For example, radius3_ = 100 gives an inner gap of 10 and an outer gap of 35.
			innerLabelGap_ = (int) (radius3_ / 10); // default setting
			outerLabelGap_ = (int) (radius3_ * 0.35); // default setting
		}

		// Layout the data labels according to user settings
		for (int i = 0; i < sectors_.length; i++) {
			Sector s = sectors_[i];

			if (s.getValue() == 1.7E308)
				continue;

			//Set the label visibility from the region's data context
			IRegion region = s.getRegion();
			// Only sectors that have a region get their visibility from the data context; other
			// sectors keep whatever visibility they already had.
			if (region != null) {
				boolean showlabel = DataHandler.getShowDataLabel(region.getDataContext(), showDataLabel_, chartAdapter_.getGraphicInstance(), false);
				s.setLabelVisible(showlabel);
			}

			int position = labelPosition_;
			int layout = labelLayout_;

			Integer labPos = DataHandler.getLabelPosition(s.getContext(), chartAdapter_.getGraphicInstance());
			Integer labLayout = DataHandler.getLabelLayout(s.getContext(), chartAdapter_.getGraphicInstance());
			if (labLayout != null)
				layout = labLayout;
			// An inside position from the data context forces the non-side layout, so inside
			// labels never take part in side stacking.
			if (labPos != null) {
				position = labPos;
				if (position == 1)
					layout = 1;
			}

			sectors_[i].setLabelPosition(position);

			if (s.getJoinLineColor() == null)
				s.setJoinLineColor(s.getColor());

			if (s.getJoinLineWidth() < 0)
				s.setJoinLineWidth(joinLineWidth_);

			// A value of -1 means the sector has no setting of its own, so the pie-level value
			// fills it in.
			if (s.getLabelLayout() == -1)
				s.setLabelLayout(layout);

			if (s.getLabelPosition() == -1)
				s.setLabelPosition(position);

			if (s.getLabelGap() == -1) {
				if (position == 0)
					s.setLabelGap(outerLabelGap_);
				else
					s.setLabelGap(innerLabelGap_);
			}

			// Label formatting and text layout run only when the prototype font color is not fully
			// opaque or the sector has a warning icon.
			if ((labelPrototypeFont_ != null && labelPrototypeFont_.getFontColor().getAlpha() != 255) || s.hasWarningIcon()) {
				if (s.getLabelStyle() == null)
					s.setLabelStyle(labelPrototypeFont_);
				String labelFormat = LabelFormatter.getLabelFormatString(labelPrototypeText_, s.getLabelText()); // label formatting

				s.setLabelText(LabelFormatter.getFormattedLabel(s, labelFormat));

				s.layoutText(chartAdapter_, sdvSettings);
			}
		}

		ArrayList<Sector> set = new ArrayList<Sector>();
		ArrayList<Sector> textLabels = new ArrayList<Sector>();
		// Total vertical room for one side's stack of labels.
		double max = sideLabelLBound_ - sideLabelUBound_;
		double minAngle = 0;
		// The right side is handled first and the lists are cleared before the left side, so each
		// side is sized and stacked on its own.
		manageRightLabels(set, textLabels, minAngle, max);
		textLabels.clear();
		set.clear();

		manageLeftLabels(set, textLabels, minAngle, max);

		// During auto-hide, labels earlier in sector order win: each one that is still visible
		// hides the later labels it overlaps.
		if (sdvSettings.autoHide_) {
			textLabels.clear();
			for (int i = 0; i < sectors_.length; i++) {
				if (sectors_[i].isLabelVisible())
					textLabels.add(sectors_[i]);
			}
			for (int i = 0; i < textLabels.size(); i++)
				removeOverlappedLabels(textLabels, i);
		}

		for (int i = 0; i < sectors_.length; i++) {
			Sector s = sectors_[i];

			if (s.getValue() == 1.7E308)
				continue;

			// Positions are set only for labels that are still visible after side stacking and
			// auto-hide.
			if (s.isLabelVisible())
				s.initDataLabelPosition();
		}
	}

	private void removeOverlappedLabels(ArrayList<Sector> labels, int i) {
		if (labels == null || labels.size() == 0 || i > labels.size() - 1)
			return;
		Sector sec = labels.get(i);
		if (!sec.isLabelVisible())
			return;
		if (sec.getLabelText() == null || sec.getLabelText().equals(""))
			return;
		// Only labels after i are tested, so a label never hides one that comes before it.
		for (int j = i + 1; j < labels.size(); j++) {
			if (sec.isOverlappedWith(labels.get(j))) {
				labels.get(j).setLabelVisible(false);
			}
		}
	}

	private void manageRightLabels(ArrayList<Sector> set, ArrayList<Sector> textLabels, double minAngle, double max) {
		String side = "right";
		displayLabels(side, minAngle, set);
		adjustXYLabels(side, set, textLabels, max);
	}

	private void manageLeftLabels(ArrayList<Sector> set, ArrayList<Sector> textLabels, double minAngle, double max) {
		String side = "left";
		displayLabels(side, minAngle, set);
		adjustXYLabels(side, set, textLabels, max);
	}

	private void adjustXYLabels(String side, ArrayList<Sector> set, ArrayList<Sector> textLabels, double max) {
		Sector[] tset = new Sector[set.size()];
		tset = set.toArray(tset);
		// The largest absolute values come first, so when space runs out it is the labels of the
		// smaller sectors that get hidden.
		Arrays.sort(tset, new AbsSectorSizeComparator());
		double h = 0;
		for (int i = 0; i < tset.length; i++) {
			// Each label takes its text height plus two vertical margins; with max 100 and text
			// height 20, four labels fit (88) and a fifth would reach 110 and is hidden.
			h += tset[i].getLabel().getTextHeight() + (SECTOR_LABEL_VMARGIN + SECTOR_LABEL_VMARGIN);
			if (h < max) {
				// Right labels start at radius3_ plus the gap from the center; left labels end
				// there, so their text width is subtracted.
				double adj = side.equals("right") ? radius3_ + tset[i].getLabelGap() : -radius3_ - tset[i].getLabelGap() - tset[i].getLabel().getTextWidth();
				tset[i].setLabelX(getX() + cx_ + adj);
				textLabels.add(tset[i]);
			} else
				tset[i].setLabelVisible(false);
		}
		// Only the labels that fit are stacked vertically.
		adjustLabelPos(textLabels);
	}

	private class AbsSectorSizeComparator implements Comparator<Sector> {

		AbsSectorSizeComparator() {
		}

		public int compare(Sector s1, Sector s2) {
			// The comparison is negated to give descending order by absolute value.
			return -Double.valueOf(Math.abs(s1.getValue())).compareTo(Double.valueOf(Math.abs(s2.getValue())));
		}
	}

	private void adjustLabelPos(ArrayList<Sector> textLabels) {
		// Labels are ordered by their sector's mid y, not by their current label y, so their
		// stacking order follows the pie.
		Collections.sort(textLabels, new OrderSectorByY());
		for (int i = 1; i < textLabels.size(); i++) {
			Sector s = textLabels.get(i);
			TextBoxElement t = s.getLabel();
			Sector lastS = textLabels.get(i - 1);
			TextBoxElement lastT = lastS.getLabel();
			// Overlap is measured from the previous label's bottom plus margins: a previous label
			// at y=50 with height 10 ends at 62, so a current label at y=55 overlaps by 7.
			double yOverlap = lastS.getLabelY() + lastT.getTextHeight() + (SECTOR_LABEL_VMARGIN + SECTOR_LABEL_VMARGIN) - s.getLabelY();
			if (yOverlap <= 0)
				continue;
			double shiftDown = yOverlap / 2.0;
			// The downward share is cut so the label's bottom does not pass sideLabelLBound_.
			if ((s.getLabelY() + t.getTextHeight() + shiftDown) > sideLabelLBound_) {
				shiftDown = sideLabelLBound_ - s.getLabelY() - t.getTextHeight();
			}
			// The labels above are asked to move up by the rest of the overlap; whatever they
			// cannot cover is added to this label's downward move.
			double actualMove = moveUp(textLabels, i - 1, yOverlap - shiftDown, shiftDown, sideLabelLBound_ - s.getLabelY() - t.getTextHeight());
			s.setLabelY(s.getLabelY() + (yOverlap - actualMove));
			s.setAccMove(s.getAccMove() + (yOverlap - actualMove));
		}
	}

	/**
	 * Move sectors up to avoid y-overlap
	 * @param textLabels
	 * @param i
	 * @param pixelToMoveP
	 * @param shiftDownP top space below lowest sector (to be kept constant)
	 * @param maxShiftDown
	 * @return actually moved up
	 */
	private double moveUp(ArrayList<Sector> textLabels, int i, double pixelToMoveP, double shiftDownP, double maxShiftDown) {
		Sector s = textLabels.get(i);
		double pixelToMove = pixelToMoveP;
		double shiftDown = shiftDownP; // how much sectors are being moved down
		// place evenly between moved up and down
		double maxMove = (shiftDown + pixelToMove + s.getAccMove() + 1) / 2;
		if (pixelToMove > maxMove) {
			shiftDown += pixelToMove - maxMove;
			pixelToMove = maxMove;
			// If the downward share would pass its limit, the excess goes back to the upward
			// share.
			if (shiftDown > maxShiftDown) {
				pixelToMove += shiftDown - maxShiftDown;
				shiftDown = maxShiftDown;
			}
		}

		// For the topmost label the room is the distance to sideLabelUBound_.
		double canMove = s.getLabelY() - sideLabelUBound_; // How can we move this sector up - now to the limit
		if (i > 0) {
			Sector lastS = textLabels.get(i - 1);
			TextBoxElement lastT = lastS.getLabel();
			canMove = s.getLabelY() - lastS.getLabelY() - (lastT.getTextHeight() + (SECTOR_LABEL_VMARGIN + SECTOR_LABEL_VMARGIN));
			if (canMove < pixelToMove) {
				// When the gap to the label above is too small, that label is moved up first,
				// recursively, and what it frees is added to this label's room.
				canMove = canMove + moveUp(textLabels, i - 1, pixelToMove - canMove, shiftDown, maxShiftDown);
			}
		}
		if (canMove > pixelToMove)
			canMove = pixelToMove;
		// A label never moves down here; zero or negative room returns 0.
		if (canMove <= 0)
			return 0;
		// accMove records the net displacement, with down positive and up negative, and the cap
		// above uses it.
		s.setLabelY(s.getLabelY() - canMove);
		s.setAccMove(s.getAccMove() - canMove);
		return canMove;
	}

	private void displayLabels(String side, double minAngle, ArrayList<Sector> set) {
		for (int i = 0; i < sectors_.length; i++) {
			Sector s = sectors_[i];

			if (s.getValue() == 1.7E308)
				continue;

			// Right takes sectors with midX at or above 0 and mid angle at or below π; left takes
			// any mid angle above π. Only visible side-layout labels are collected.
			if ((s.getMidX() >= 0 && s.getMAngle() <= Math.PI && side.equals("right")) || (s.getMAngle() > Math.PI && side.equals("left")))
				if (s.isLabelVisible() && s.getLabelLayout() == 0)
					set.add(s);
		}
	}

	private double getX() {
		// Always 0, so label x positions are relative to cx_ alone.
		return 0;
	}

	private class OrderSectorByY implements Comparator<Sector> {
		OrderSectorByY() {
		}

		public int compare(Sector a, Sector b) {
			double yA = a.getMidY();
			double yB = b.getMidY();
			if (yA < yB)
				return -1;
			else if (yA > yB)
				return +1;
			else
				return 0;

		}
	}

	public boolean isLabelsOverlapWith(TextBoxElement tb) {
		if (tb == null) {
			return false;
		}

		// The pie's own text box is tested before its sector labels.
		if (getTextBoxElement() != null && getTextBoxElement().isOverlappedWith(tb)) {
			return true;
		}

		return isLabelOverlapWithSectorLabels(tb);
	}

	public boolean isLabelOverlapWithSectorLabels(TextBoxElement tb) {
		if (sectors_ == null)
			return false;
		for (int i = 0; i < sectors_.length; i++) {
			Sector sector = sectors_[i];
			// Hidden sector labels never count as overlapping.
			if (sector != null && sector.isLabelVisible() && sector.getLabel().isOverlappedWith(tb))
				return true;
		}
		return false;
	}

	public Sector[] getSector() {
		return sectors_;
	}

	/**
	 * Show data labels or not
	 * @param visible 
	 */
	public void showDataLabel(boolean visible) {
		showDataLabel_ = visible;
	}

	public void explode() {
		exploded_ = true;
	}

	public boolean getExplode() {
		return exploded_;
	}
}
