package com.sap.geo.driver.placement;

import com.businessobjects.visualization.commons.driver.adapters.ChartAdapter;
import com.businessobjects.visualization.commons.driver.adapters.placement.ChartElement;
import com.businessobjects.visualization.commons.driver.adapters.placement.IChartElement;
import com.businessobjects.visualization.commons.driver.adapters.placement.Layout;
import com.businessobjects.visualization.commons.driver.adapters.placement.Rectangle;
import com.businessobjects.visualization.commons.driver.adapters.placement.Size;
import com.businessobjects.visualization.commons.driver.adapters.utils.MultiDimensionTitleHelper;
import com.businessobjects.visualization.commons.driver.graphic.IDrawArea;
import com.businessobjects.visualization.graphic.IProperty;
import com.businessobjects.visualization.graphic.IRegion;
import com.businessobjects.visualization.graphic.RegionCoordinates;
import com.businessobjects.visualization.graphic.RegionShape;
import com.businessobjects.visualization.graphic.VisuBool;
import com.businessobjects.visualization.graphic.VisuGraphicMap;
import com.businessobjects.visualization.graphic.VisuInteger;
import com.businessobjects.visualization.graphic.VisuState;
import com.sap.geo.driver.MultiGeoChart;
import com.sap.geo.driver.data.IDataManager;
import com.sap.geo.driver.feature.FeatureManager;
import com.sap.geo.driver.settings.IDriverSettings;
import com.sap.geo.model.bounds.BoundingBox;
import com.sap.geo.model.hierarchy.FeatureIdentifier;

import java.util.ArrayList;
import java.util.List;

/**
 * A logical layout class, containing the multiple charts.
 */
public class MultiGeoLayout extends BaseGeoElement 
{
    /**
     * Defines the possible modes of layout.
     */
    private static enum LayoutMode
    {
        AUTO,           // Automatic positions the elements to try and use all the available space.
                        // Preferred element size is ignored in this mode.
        COL,            // Arranges the elements into "layoutEltCount" columns.
        ROW,            // Arranges the elements into "layoutEltCount" rows.
        DIMENSIONAL     // Arranges the elements according to hierarchy title and dimension
    };
    
    // elements contained in this layout
    private ArrayList<IChartElement> chartElements_ = null;
    
    // Number of element by line (row mode) or by columm (col mode)
    private int layoutEltCount_ = 1;
    
    // Layout mode (auto, column, row, dimension)
    private LayoutMode layoutMode_;
    
    // Is the layout direction in row mode (false = column mode).
    private boolean isRowDirection_ = true;
    
    // margin around each part
    private int margin_;
    
    // The preferred size for the elements of the layout.
    private Size preferredSubSize_;
    
    private MultiDimensionTitleHelper titleDimensionHelper_;

    /**
     * Set this before layout for DIMENSIONAL mode to take effect. Until then that mode lays out
     * like AUTO, because isDimensionalLayout is false.
     */
    public void setTitleDimensionHelper(MultiDimensionTitleHelper titleDimensionHelper)
    {
        titleDimensionHelper_ = titleDimensionHelper;
    }
    
    /**
     * Initializes a new instance of the MultiGeoLayout class.
     */
    public MultiGeoLayout( ChartAdapter chartContainer, FeatureManager featureManager, 
            IDriverSettings chartSettings, IDataManager dataManager, String hierarchyId ) 
    {
        super(chartContainer, featureManager, chartSettings, dataManager, hierarchyId);
        chartElements_ = new ArrayList<IChartElement>();
        // Settings are read once here. Without a chart, the field defaults remain.
        initializeLayoutSettings();
    }

    /**
     * Returns the idx-th element of the layout.
     */
    public ChartElement getChartElement( int iElementIndex )
    {
        // Elements must be ChartElement instances, although addChartElement accepts any
        // IChartElement. Anything else fails this cast.
        return (ChartElement)chartElements_.get( iElementIndex );
    }

    /**
     * Gets the number of chart contained in this multi-view.
     */
    public int getChartElementCount()
    {
        return chartElements_.size();
    }
    
    /**
     * Adds a new element to the layout.
     */
    public void addChartElement( IChartElement chartElt )
    {
        chartElements_.add( chartElt );
    }
    
    /**
     * Removes all the existing charts from the layout.
     */
    public void removeAllChartElements()
    {
        chartElements_.clear();
    }
    
    /**
     * Returns the preferred size of the layout.
     */
    public Size getPreferredSize()
    {
        // Recompute the optimal size of the labels by giving the preferred part size.
        if( preferredSubSize_ != null 
                && (preferredSubSize_.getHeight() > 0 || preferredSubSize_.getWidth() > 0) )
        {
            int iElementCount = getChartElementCount();
            Size psize = new Size( 0, 0 );
            double psw = preferredSubSize_.getWidth();
            double psh = preferredSubSize_.getHeight();
            
            switch( layoutMode_ )
            {
                // Recompute the total size using the number of element by column and the preferred size.
            case ROW:
                // Get The maximum number of subparts on the longest row.
                int maxCountbyRow = (int)Math.ceil( (double)iElementCount / layoutEltCount_ );
                // layoutEltCount_ is the divisor here and in the layout methods, so it must be at
                // least 1. ROW means layoutEltCount_ rows, with as many columns as the longest
                // row: 7 elements in 3 rows gives ceil(7/3) = 3, so 3 psw wide and 3 psh high.
                psize.setWidth( psw * maxCountbyRow );
                psize.setHeight( psh * layoutEltCount_ );
                break;
                
                // Recompute the total size using the number of element by row and the preferred size.
            case COL:
                // Get the maximum number of subparts on the longest col.
                int maxCountbyCol = (int)Math.ceil( (double)iElementCount / layoutEltCount_ );
                // COL mirrors ROW: 7 elements in 3 columns give a width of 3 psw and a height of
                // ceil(7/3) = 3 psh.
                psize.setWidth( psw * layoutEltCount_ );
                psize.setHeight( psh * maxCountbyCol );
                break;

            case DIMENSIONAL:
                if( isDimensionalLayout() )
                {
                    psize.setWidth( psw * titleDimensionHelper_.getTotalColCount() );
                    psize.setHeight( psh * titleDimensionHelper_.getTotalRowCount() );
                }
                else
                {
                    // Without elements or a title helper, the current size is kept.
                    psize.setHeight( getHeight() );
                    psize.setWidth( getWidth() );
                }
                break;

                // Default is to use current size (no specific layout).
            case AUTO:
                break;
            }
            
            return psize;
        }
        
        // Without a positive preferred width or height, the current size is the preferred size.
        return getSize();
    }
    
    /**
     * Layouts the mutil-geo component using the current mode (auto, row, column or dimension).
     */
    public void layout( VisuGraphicMap graphicMap, boolean retrieveInvisible )
    {
        layout( graphicMap, retrieveInvisible, true );
    }

    /**
     * Layouts the mutil-geo component using the current mode (auto, row, column or dimension).
     */
    public void layout( VisuGraphicMap graphicMap, boolean retrieveInvisible, boolean doActualLayout )
    {
        if( getChart() == null )
        {
            return;
        }

        // Layout the parts of the multi-geo
        layoutTheMultiGeo( graphicMap, retrieveInvisible, doActualLayout );

        // When doActualLayout is false, only positions and sizes are computed: no chart is added
        // and the global info is not laid out.
        if( doActualLayout )
        {
            // Layout of the geo information (heatmap, key figures, legends, stamp etc.)
            // on top of the multi-view
            layoutGlabalInfo( graphicMap );
        }
    }

    /**
     * Renders the plot area, the dimension titles and each part of the layout.
     */
    @Override
    public void render( IDrawArea da )
    {
        // PLOTAREA holds the dimension titles and PARTS, and PARTS holds one PART per element. The
        // three endGroup calls close them innermost first.
        da.startGroup( "PLOTAREA", getX(), getY(), getWidth(), getHeight(), getProperties(), 0 );
        
        if( isDimensionalLayout() )
        {
            // This is the same 5-unit reduction dimensionalLayout applies to the header rectangle,
            // so the titles line up with the laid-out cells.
            double  deltaSpace = 5.0;
            titleDimensionHelper_.render( da, getX(), getY(), getWidth() - deltaSpace,  getHeight() - deltaSpace );
        }
        
        // Create the parts
        da.startGroup( "PARTS", getX(), getY(), getWidth(), getHeight(), null, 0 );
        for( int iElementIndex = 0; iElementIndex < getChartElementCount(); iElementIndex++ )
        {
            ChartElement chartElement = getChartElement( iElementIndex );
            
            da.startGroup( "PART", chartElement.getX(), chartElement.getY(),
                    chartElement.getWidth(), chartElement.getHeight(), null, 0 );
            
            chartElement.render( da );
            da.endGroup();
        }
        
        da.endGroup();

        da.endGroup();
    }

    /**
     * Local margin 
     */
    public int getMargin()
    {
        return margin_;
    }
    
    /**
     * Initializes the layout settings.
     */
    private void initializeLayoutSettings()
    {
        ChartAdapter baseChart = getChart();
        
        if( baseChart == null )
        {
            return;
        }
          
        IRegion root = baseChart.getRootSettings();
      
        String layoutModePropId = "General/layout-mode";
        IProperty objProperty = root.getProperty( layoutModePropId );
       
        // Every setting, the margin included, is read only when the layout-mode property exists.
        // Otherwise the field defaults stay: one element per line, row direction, margin 0.
        if( objProperty != null )
        {
            String layoutEltPropId = layoutModePropId + "/" + "layout-elements";
            // Initialize the element count
            layoutEltCount_ = ((VisuInteger)root.getPropertyValue(layoutEltPropId)).intValue();
            String layoutDirectionpPropId = layoutModePropId + "/" + "horizontal-layout";

            // Initialize the layout direction ie row or column arrangement.
            isRowDirection_ = ((VisuBool)root.getPropertyValue(layoutDirectionpPropId)).booleanValue();
            
            // Initialize the preferred geoparts size
            preferredSubSize_ = Layout.getLayoutSize( root, layoutModePropId, 0, 0 );

            String layoutMode = ((VisuState)objProperty.getPropertyValue()).getId();
            
            // row layout
            if( layoutMode.equals( "row-layout" ) )
            {
                layoutMode_ = LayoutMode.ROW;
            }
            // column layout
            else if( layoutMode.equals( "col-layout" ) )
            {
                layoutMode_ = LayoutMode.COL;
            }
            // dimensional layout
            else if( layoutMode.equals( "dimensional-layout" ) )
            {
                layoutMode_ = LayoutMode.DIMENSIONAL;
            }
            else
            {
                // Any unrecognised mode id falls back to AUTO.
                layoutMode_ = LayoutMode.AUTO;
            }
            
            // Initialize the margin
            objProperty = root.getProperty( "General/margin" );
            String mrgtype = ((VisuState)objProperty.getPropertyValue()).getId(); 
            // "none" gives 0, "default" gives 4, and any other id reads the custom margin-value.
            if( mrgtype.equals("none") )
            {
                margin_ = 0;
            }
            else if (mrgtype.equals("default"))
            {
                margin_ = 4;
            }
            else
            {
                // custom margin
                margin_ = ((VisuInteger)root.getPropertyValue( "General/margin/margin-value" )).intValue();
            }
        }
    }
    
    /**
     * Layouts the multi-geo component inside the layout.
     */
    private void layoutTheMultiGeo( VisuGraphicMap graphicMap, boolean retrieveInvisible, boolean doActualLayout )
    {
        if( !isDimensionalLayout() )
        {
            // Here the whole area counts as the map region. The dimensional mode records only its
            // reduced plot area, later and only when the cells are big enough.
            recordWholeGeoMapRegionCoordinate( getX(), getY(), getX() + getWidth(), getY() + getHeight() );
        }        
        
        int iElementCount = getChartElementCount();
        MultiGeoChart chartContainer = (MultiGeoChart)getChart();

        // The overview overrides the automatic layout mode
        if( chartContainer.isOverview() && layoutMode_.equals(LayoutMode.AUTO) )
        {
            // One chart per line to optimize the navigation
            layoutEltCount_ = 1;
            // The field stays 1 afterwards. With one row and no title pass, all n charts sit side
            // by side, each getWidth() / n wide.
            rowLayout( chartContainer, iElementCount, retrieveInvisible, false, doActualLayout );
        }
        else
        {
            switch( layoutMode_ )
            {
            case ROW:
                rowLayout( chartContainer, iElementCount, retrieveInvisible, true, doActualLayout );
                break;
                
            case COL:
                colLayout( chartContainer, iElementCount, retrieveInvisible, doActualLayout );
                break;
                
            case DIMENSIONAL:
                dimensionalLayout( chartContainer, iElementCount, retrieveInvisible, doActualLayout, graphicMap );
                break;

            case AUTO:
                autoLayout( chartContainer, iElementCount, retrieveInvisible, doActualLayout );
                break;
            }
        }
        
        // arrange the layout of each element
        for( int iElementIndex = 0; iElementIndex < getChartElementCount(); iElementIndex++ )
        {
            IChartElement chart = getChartElement( iElementIndex );
            
            // This must run after the mode layout has set each size. The margin comes off both
            // sides, so a 200 x 150 part becomes 192 x 142 with the default margin of 4.
            chart.setSize( new Size( chart.getWidth() - margin_ * 2, chart.getHeight() - margin_ * 2 ) );
            ((Layout)chart).layout( graphicMap, retrieveInvisible, doActualLayout );
        }
        
        if( getChartElementCount() > 0 )
        {
            IChartElement chartBody = getChartBodyElement( 0 );
            // The plot area size comes from the first part's BODY. Every mode above gives all
            // parts the same size, so one sample stands for all.
            chartContainer.setPlotAreaSize( chartBody.getWidth(), chartBody.getHeight());
        }
    }

    /**
     * Changes the bounds & size of the desired chart element in the layout.
     */
    private void layoutChartElement( ChartElement chartElement, int index, 
            double x, double y, double width, double height )
    {
        // x and y are relative to this layout; the origin is added here.
        chartElement.setX( getX() + x );
        chartElement.setY( getY() + y );
        chartElement.setSize( width, height);
    }
    
    /**
     * Arranges the elements into "layoutEltCount" rows.
     * @param chartContainer
     * @param iElementCount
     * @param retrieveInvisible
     * @param displayTitles
     * @param doActualLayout
     */
    private void rowLayout( MultiGeoChart chartContainer, int iElementCount, boolean retrieveInvisible, boolean displayTitles, boolean doActualLayout )
    {
        // Get The maximum number of subparts on the longest row.
        int maxCountbyRow = (int)Math.ceil( (double)iElementCount / layoutEltCount_ );
        // Get The minimum number of subparts a row must have.
        int commonCountbyRow = iElementCount / layoutEltCount_;
        // Get the "residual" parts which must be added to a row.
        int residualCount = iElementCount % layoutEltCount_;
        
        // Every part has the same size, and the column count follows the longest row. For 7
        // elements in 3 rows: max 3, common 2, residual 1, so each part is getWidth()/3 by
        // getHeight()/3.
        double elementWidth = getWidth() / maxCountbyRow;
        double elementHeight = getHeight() / layoutEltCount_;
        
        // Process current index
        int iElementIndex = 0;
        
        /************* column layout ********************/
        if( !isRowDirection_ )
        {
            while( iElementIndex < iElementCount )
            {
                // Need a chart element for the plot
                ChartElement objChartElement = getChartElement( iElementIndex );

                // Column fill: indices run down a column of layoutEltCount_ rows before moving
                // right. With 3 rows, index 4 lands in column 1, row 1.
                double x = ( iElementIndex / layoutEltCount_) * elementWidth;
                double y = ( iElementIndex % layoutEltCount_) * elementHeight;

                layoutChartElement( objChartElement, iElementIndex, x, y, elementWidth, elementHeight );
                if( doActualLayout )
                {
                    chartContainer.addChart( iElementIndex, retrieveInvisible );
                }

                iElementIndex++;
            }
        }
        /************** row layout **********************/
        else
        {
            // Besides the row id, we also need to know the max number
            // of charts on this row, which is different due to the layout
            // structure
            for( int rowId = 0; rowId < layoutEltCount_; rowId++)    // iterate each row
            {
                // Choose whether the maximum or minimum
                // number of charts on this row is bigger
                int currentRowMax = (rowId < residualCount ? maxCountbyRow : commonCountbyRow);
                
                // The first residualCount rows take one extra part, so 7 elements in 3 rows hold
                // 3, 2, 2. When residualCount is 0, every row holds commonCountbyRow, which then
                // equals maxCountbyRow. The index ends at exactly iElementCount.
                for( int i = 0; i < currentRowMax; i++)  // iterate each column
                {
                    // Need a chart element for the plot
                    ChartElement objChartElement = getChartElement( iElementIndex );
                    
                    double x = i * elementWidth;
                    double y = rowId * elementHeight;
                    
                    layoutChartElement( objChartElement, iElementIndex, x, y, elementWidth, elementHeight );
                    if( doActualLayout )
                    {
                        chartContainer.addChart( iElementIndex, retrieveInvisible );
                    }

                    iElementIndex++;
                }
            }
        }
        
        if( displayTitles )
        {
            // Only the overview path passes false and skips this title height pass.
            chartContainer.computeMaxTitleHeight( elementWidth, elementHeight );
        }
    }

    /**
     * Arranges the elements into "layoutEltCount" columns.
     * @param chartContainer
     * @param iElementCount
     * @param retrieveInvisible
     * @param doActualLayout
     */
    private void colLayout( MultiGeoChart chartContainer, int iElementCount, boolean retrieveInvisible, boolean doActualLayout )
    {
        // Get The maximum number of subparts on the longest col.
        int maxCountbyCol = (int)Math.ceil( (double)iElementCount / layoutEltCount_ );
        // Get The minimum number of subparts a col must have.
        int commonCountbyCol = iElementCount / layoutEltCount_;
        // Get the "residual" parts which must be added a col.
        int residualCount = iElementCount % layoutEltCount_;
        
        // This mirrors rowLayout: layoutEltCount_ columns, with as many rows as the longest
        // column.
        double elementWidth = getWidth() / layoutEltCount_;
        double elementHeight = getHeight() / maxCountbyCol;
        
        // Process current index
        int iElementIndex = 0;
        
        /************* row layout ********************/
        if ( isRowDirection_ )
        {
            while( iElementIndex < iElementCount )
            {
                // Need a chart element for the plot
                ChartElement objChartElement = getChartElement( iElementIndex );

                // Row fill: indices run across layoutEltCount_ columns before moving down. With 3
                // columns, index 4 lands in row 1, column 1.
                double x = ( iElementIndex % layoutEltCount_ ) * elementWidth;
                double y = ( iElementIndex / layoutEltCount_ ) * elementHeight;

                layoutChartElement( objChartElement, iElementIndex, x, y, elementWidth, elementHeight );
                if( doActualLayout )
                {
                    chartContainer.addChart( iElementIndex, retrieveInvisible );
                }

                iElementIndex++;
            }
        }
        /************** col layout **********************/
        else
        {
            // Besides the col id, we also need to know the max number
            // of charts on this col, which is different due to the layout
            // structure
            for( int colId = 0; colId < layoutEltCount_; colId++)    // iterate each col
            {
                // Choose whether the maximum or minimum
                // number of charts on this col is bigger
                int currentColMax = (colId < residualCount ? maxCountbyCol : commonCountbyCol);
                
                // The first residualCount columns take one extra part, so 7 elements in 3 columns
                // hold 3, 2, 2 from left to right.
                for( int i = 0; i < currentColMax; i++)  // iterate each row
                {
                    // Need a chart element for the plot
                    ChartElement objChartElement = getChartElement( iElementIndex );
                    
                    double x = colId * elementWidth;
                    double y = i * elementHeight;
                    
                    layoutChartElement( objChartElement, iElementIndex, x, y, elementWidth, elementHeight );
                    if( doActualLayout )
                    {
                        chartContainer.addChart( iElementIndex, retrieveInvisible );
                    }

                    iElementIndex++;
                }
            }
        }
        
        chartContainer.computeMaxTitleHeight( elementWidth, elementHeight );
    }

    /**
     * Creates the elements of the layout based on the number of elements present and the size
     * of the layout without considering the preferred size of the plotting area.
     * 
     * @param chartContainer    Parent chart.
     * @param iElementCount     Number of elements to lay on.
     * @param retrieveInvisible Retrieve invisible geometry.
     * @param doActualLayout    Do the actual layout.
     */
    private void autoLayout( MultiGeoChart chartContainer, int iElementCount, boolean retrieveInvisible, boolean doActualLayout )
    {
        // Get the optimal side of a square to put the chart in (without considering 
        // the potential preferred size of the chart).
        int squareSide = getOptimalSquareSide( iElementCount, getWidth(), getHeight() );

        // Divide it in sub-rectangles
        int noOfZoneH = Math.min((int)(getWidth() / squareSide ), iElementCount);  // number of horizontal zones available in the layout given the square size
        // For 400 x 300 with 4 elements, the square side is 150. That gives 2 zones across (capped
        // by the element count) and ceil(4/2) = 2 zones down.
        int noOfZoneV = (int)Math.ceil( (double)iElementCount / (double)noOfZoneH );  // number of vertical zones available in the layout

        // Leftover space is shared out evenly so the parts cover the whole area. 400 - 2*150 = 100
        // gives each part 50 extra width; 300 - 2*150 = 0 gives no extra height; the parts end up
        // 200 x 150.
        double leftWidth =  getWidth() - squareSide * noOfZoneH;
        double leftHeight = getHeight() - squareSide * noOfZoneV;

        leftWidth /= noOfZoneH;
        leftHeight /= noOfZoneV;
        
        // part size
        Size elementSize = new Size( squareSide + leftWidth, squareSide + leftHeight );

        // dimension of each part
        double elementWidth = elementSize.getWidth();
        double elementHeight = elementSize.getHeight();
        
        for( int iElementIndex = 0; iElementIndex < iElementCount; iElementIndex++)
        {
            ChartElement objChartElement = getChartElement( iElementIndex );

            // part location (top left corner)
            objChartElement.setX( iElementIndex % noOfZoneH * elementWidth + getX());
            // Parts fill left to right and wrap after noOfZoneH. The origin is added directly here
            // rather than through layoutChartElement.
            objChartElement.setY( iElementIndex / noOfZoneH * elementHeight + getY());

            objChartElement.setSize( elementWidth, elementHeight );

            if( doActualLayout )
            {
                chartContainer.addChart( iElementIndex, retrieveInvisible );
            }
        }   
        
        // If more than one chart could be displayed, use the
        // proposed best block size
        chartContainer.computeMaxTitleHeight( elementWidth, elementHeight );
    }
    
    /**
     * Places each chart in the grid cell its title dimensions give it. Without elements or a title
     * helper, it falls back to autoLayout.
     */
    private void dimensionalLayout( MultiGeoChart chartContainer, int iElementCount, boolean retrieveInvisible, boolean doActualLayout, VisuGraphicMap graphicMap )
    {
        if( !isDimensionalLayout() )
        {
            autoLayout( chartContainer, iElementCount, retrieveInvisible, doActualLayout ); 
            return;
        }
        
        // set the element rect (plot area)
        double  deltaSpace = 5.0;
        Rectangle  plotAreaRect = new Rectangle( getX(), getY(), getWidth(), getHeight() );

        // The 5-unit gap is taken only from a side longer than 5, so the rectangle never goes
        // negative.
        if( getWidth() > deltaSpace )
        {
            plotAreaRect.w_ -= deltaSpace;
        }
        if( getHeight() > deltaSpace )
        {
            plotAreaRect.h_ -= deltaSpace;
        }
        
        // compute width for headers and min width for elements
        plotAreaRect = titleDimensionHelper_.getRemainedSpace( plotAreaRect );

        RegionCoordinates[]  titleRCs = new RegionCoordinates[2];
        // Zone 0 is the header band above the plot, from the layout's top left to the plot's right
        // edge. Zone 1 is the band left of the plot, spanning the plot's height.
        titleRCs[0] = new RegionCoordinates(RegionShape.RECTANGLE, new double[] {getX(), getY(),  plotAreaRect.x_ + plotAreaRect.w_,  plotAreaRect.y_} );          // Header Region.
        titleRCs[1] = new RegionCoordinates(RegionShape.RECTANGLE, new double[] {getX(),  plotAreaRect.y_,  plotAreaRect.x_,  plotAreaRect.y_ + plotAreaRect.h_} ); 
        chartContainer.addTitleFeedingZone( titleRCs );
       
        // The space left after the headers is split by the helper's total column and row counts.
        double elementWidth = plotAreaRect.w_ / titleDimensionHelper_.getTotalColCount();
        double elementHeight = plotAreaRect.h_ / titleDimensionHelper_.getTotalRowCount();
        
        // Layout the headers first
        titleDimensionHelper_.layoutHeaders( elementWidth, elementHeight, graphicMap, new Rectangle( getX(), getY(), getWidth() - deltaSpace, getHeight() - deltaSpace) );
        
        // layout the elements
        double  spaceInTop = Math.ceil( deltaSpace / 2.0 );
        // Each cell must exceed the 5-unit gap in both directions. Otherwise every element is
        // removed, which also makes isDimensionalLayout false and records no map region.
        boolean bChartVisible = elementWidth > deltaSpace && elementHeight > deltaSpace; 
        
        if( bChartVisible )
        {
            for( int iElementIndex = 0; iElementIndex < iElementCount; iElementIndex++)
            {
                ChartElement objChartElement = getChartElement( iElementIndex );
                
                // Grid positions come from the unfiltered chart index, not from the element index.
                Integer rowIndex = titleDimensionHelper_.getRowIndex( chartContainer.getUnfilteredChartIndex( iElementIndex ));
                Integer colIndex = titleDimensionHelper_.getColIndex( chartContainer.getUnfilteredChartIndex( iElementIndex ));
                
                // Each chart is inset by ceil(5/2) = 3 on the left and top and shrunk by 5,
                // leaving a 2-unit gap on the right and bottom.
                objChartElement.setX( plotAreaRect.x_ + colIndex.intValue() * elementWidth + spaceInTop );
                objChartElement.setY( plotAreaRect.y_ + rowIndex.intValue() * elementHeight + spaceInTop);
                objChartElement.setSize( elementWidth - deltaSpace, elementHeight - deltaSpace );
    
                if( doActualLayout )
                {
                    chartContainer.addChart( iElementIndex, retrieveInvisible );
                }
            }
    
            // If more than one chart could be displayed, use the
            // proposed best block size
            chartContainer.computeMaxTitleHeight( elementWidth - deltaSpace, elementHeight - deltaSpace );
        
            recordWholeGeoMapRegionCoordinate( plotAreaRect.x_, plotAreaRect.y_, plotAreaRect.x_ + plotAreaRect.w_,  plotAreaRect.y_ + plotAreaRect.h_ );
        }
        else
        {
            // can not even display one element
            removeAllChartElements();
        }
    }
    
    /**
     * Returns the root region of the chart's graphic instance.
     */
    public IRegion getRegion(){
        return getChart().getGraphicInstance().getRegion( "root" );
    }
    
    /**
     * Returns the perfect square size needed to divide "nElements" squares in the 
     * given "width" x "height" container.
     */
    private static int getOptimalSquareSide( int nElements, double width, double height)
    {
        // The starting size is one line of squares along the longer side, capped by the shorter
        // side. For 400 x 300 with 4 elements: min(100, 300) = 100.
        double maxSide = Math.max( width, height );

        double minSide = Math.min( width, height );

        double optimal = Math.min( maxSide / nElements, minSide );

        double newOptimal;
        double lineWidth;

        // Use most of the width
        for( int i = 2; i <= nElements; i++ )
        {
            // The first pass splits the shorter side into i lines and keeps the first size whose
            // ceil(n/i) squares fit along the longer side. Sizes shrink as i grows, so the first
            // fit is the largest, and a size no bigger than the current best ends the search. For
            // i = 2: 150, and 150 * 2 = 300 <= 400, so 150 is kept.
            newOptimal = minSide / i;

            if( newOptimal <= optimal )
            {
                break;
            }
          
            lineWidth = newOptimal * Math.ceil((double)nElements / i );

            if( lineWidth <= maxSide && newOptimal > optimal )
            {
                optimal = newOptimal;
                break;
            }
        }

        // Use most of the height
        double colWidth;

        for( int i = 2; i <= nElements; i++ )
        {
            // The second pass splits the longer side and fits the squares along the shorter side.
            // In the example, 200 * 2 = 400 > 300 fails and 133 <= 150 stops the loop, so 150
            // stays.
            newOptimal = maxSide / i;

            if( newOptimal <= optimal )
            {
                break;
            }

            colWidth = newOptimal * Math.ceil( (double)nElements / i);

            if ( colWidth <= minSide && newOptimal > optimal )
            {
                optimal = newOptimal;
                break;
            }
        }

        // The result is truncated to whole units.
        return (int)optimal;
    }

    /**
     * Returns the body part of the given element, where the geographic region is rendered.
     * @param iElementIndex
     * @return
     */
    public BaseGeoLayout getChartBodyElement( int iElementIndex)
    {
        // Each element must be a Layout holding a BaseGeoLayout named "BODY"; anything else fails
        // one of the casts.
        return (BaseGeoLayout)((Layout)chartElements_.get( iElementIndex)).getElement("BODY");
    }

    /**
     * Returns the features inside the bounding box and adds them as context regions to every part.
     * @param pointBoundingBox
     * @param excludedFeaturesIDs
     * @return
     */
    @Override
    protected List<FeatureIdentifier> getBoundedFeaturesIDs( BoundingBox pointBoundingBox, List<FeatureIdentifier> excludedFeaturesIDs )
    {
        // get all elements under the point
        List<FeatureIdentifier>  contextFeaturesIDs = getFeatureManager().getGeometriesService().getBoundedFeaturesIDs(pointBoundingBox, hierarchy_.getTopLevel(), excludedFeaturesIDs );

        // all BaseGeoLayout in multi-view add info
        for( int iElementIndex = 0; iElementIndex < getChartElementCount(); iElementIndex++ )
        {
            // The features are queried once at the top level, and the same list is given to every
            // part.
            getChartBodyElement( iElementIndex ).addContextRegions( contextFeaturesIDs );
        }

        return contextFeaturesIDs;
    }

    /**
     * Creates the direct context of the feature in every part.
     * @param featureId
     */
    @Override
    protected void createDirectContext(FeatureIdentifier featureId)
    {
        for( int iElementIndex = 0; iElementIndex < getChartElementCount(); iElementIndex++ )
        {
            getChartBodyElement( iElementIndex ).createDirectContext( featureId );
        }
    }

    /**
     * Lays out the non-context graphics of every part.
     * @param graphicMap
     */
    @Override
    protected void layoutNonContextGraphics(VisuGraphicMap graphicMap)
    {
        // all BaseGeoLayout in multi-view render the graphics
        for( int iElementIndex = 0; iElementIndex < getChartElementCount(); iElementIndex++ )
        {
            getChartBodyElement( iElementIndex ).layoutNonContextGraphics( graphicMap );
        }
    }

    /**
     * Method to provide the size of the data point container, which is used to test if
     * key figures or notes, etc. would fit in the plot area.
     */
    @Override
    protected Size getElementSize()
    {
        MultiGeoChart chartContainer = (MultiGeoChart)getChart();
        
        // This is the size layoutTheMultiGeo sets from the first part's BODY.
        return chartContainer.getPlotAreaSize();
    }
    
    /**
     * Tells whether the elements are arranged by dimension titles.
     */
    public boolean isDimensionalLayout()
    {
        // Guards every use of titleDimensionHelper_: it needs at least one element, a helper and
        // DIMENSIONAL mode.
        return getChartElementCount() > 0 
               && titleDimensionHelper_ != null 
               && layoutMode_.equals( LayoutMode.DIMENSIONAL );    
    }
}
