package com.github.mikephil.charting.renderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.GoldAisleData;
import com.github.mikephil.charting.data.GoldAisleDataSet;
import com.github.mikephil.charting.data.GoldAisleEntry;
import com.github.mikephil.charting.data.GoldEyeData;
import com.github.mikephil.charting.data.GoldEyeDataSet;
import com.github.mikephil.charting.data.GoldEyeEntry;
import com.github.mikephil.charting.data.GoldNineTurnData;
import com.github.mikephil.charting.data.GoldNineTurnDataSet;
import com.github.mikephil.charting.data.GoldNineTurnEntry;
import com.github.mikephil.charting.data.MainPowerData;
import com.github.mikephil.charting.data.MainPowerDataSet;
import com.github.mikephil.charting.data.MainPowerEntry;
import com.github.mikephil.charting.data.SwashTurtleData;
import com.github.mikephil.charting.data.SwashTurtleDataSet;
import com.github.mikephil.charting.data.SwashTurtleEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

/**
 * The fork's renderers, reached as the app reaches them: a CombinedChart given the fork's data in
 * a CombinedData. The chart is 110 px wide at mdpi with its axes off, so its content sits 5 px in
 * from each edge: x 0..10 maps to 5..105 px (10 px a unit) and the right axis's 0..yMax to
 * (height - 5)..5 px.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "mdpi") // the chart needs no app start
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real pixels
public class ForkRenderersTest {

    private static final int BLUE = Color.BLUE, RED = Color.RED, GREEN = Color.GREEN, ICON = Color.MAGENTA;

    private static Bitmap draw(CombinedData data, int height, float yMax) {
        CombinedChart chart = new CombinedChart(RuntimeEnvironment.getApplication());
        chart.getXAxis().setEnabled(false);
        chart.getAxisLeft().setEnabled(false);
        chart.getAxisRight().setEnabled(false);
        chart.getXAxis().setAxisMinimum(0f);
        chart.getXAxis().setAxisMaximum(10f);
        chart.getAxisRight().setAxisMinimum(0f);
        chart.getAxisRight().setAxisMaximum(yMax);
        chart.setData(data);
        chart.layout(0, 0, 110, height);
        Bitmap bitmap = Bitmap.createBitmap(110, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        chart.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static Bitmap icon() {
        Bitmap icon = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        icon.eraseColor(ICON);
        return icon;
    }

    private static void onRight(DataSet<?> set) {
        set.setAxisDependency(YAxis.AxisDependency.RIGHT);
    }

    /** color at the given alpha over white. */
    private static int overWhite(int color, int alpha) {
        return Color.rgb(255 - alpha * (255 - Color.red(color)) / 255, 255 - alpha * (255 - Color.green(color)) / 255,
                255 - alpha * (255 - Color.blue(color)) / 255);
    }

    /** Within 2 per channel, for the blending's rounding. */
    private static void assertPixel(int expected, Bitmap bitmap, int x, int y) {
        int actual = bitmap.getPixel(x, y);
        String message = String.format("(%d, %d) is #%08x, not #%08x", x, y, actual, expected);
        assertTrue(message, Math.abs(Color.red(expected) - Color.red(actual)) <= 2
                && Math.abs(Color.green(expected) - Color.green(actual)) <= 2
                && Math.abs(Color.blue(expected) - Color.blue(actual)) <= 2);
    }

    private static int count(Bitmap bitmap, int color, int left, int top, int right, int bottom) {
        int n = 0;
        for (int x = left; x < right; x++) for (int y = top; y < bottom; y++) if (bitmap.getPixel(x, y) == color) n++;
        return n;
    }

    @Test
    public void goldEyeDrawsTheOpenAndStopIconsAndShadesTheTriangleBetweenThem() {
        GoldEyeDataSet set = new GoldEyeDataSet(Arrays.asList(
                new GoldEyeEntry(2, 0, 1, 0, 0, 70, 40),   // more open: icon hangs from the low, (25, 65)
                new GoldEyeEntry(4, 0, 0, 0, 0, 70, 40),   // no signal
                new GoldEyeEntry(6, 0, 4, 0, 0, 70, 40)),  // more stop: icon stands on the high, (65, 35)
                "eye");
        onRight(set);
        set.setIncreasingColor(BLUE);
        set.setMoreOpenBitmap(icon());
        set.setMoreLevelBitmap(icon());
        CombinedData data = new CombinedData();
        data.setData(new GoldEyeData(set));
        Bitmap bitmap = draw(data, 110, 100);

        assertPixel(ICON, bitmap, 24, 70);          // open icon: x 20..29, y 65..74
        assertPixel(ICON, bitmap, 64, 30);          // stop icon: x 60..69, y 25..34
        assertPixel(Color.WHITE, bitmap, 45, 70);   // nothing at the entry without a signal
        // the triangle (25, 65), (65, 35), (65, 65), filled at alpha 50
        assertPixel(overWhite(BLUE, 50), bitmap, 55, 60);
        assertPixel(Color.WHITE, bitmap, 35, 45);   // above its slope, where (25, 35) would be a corner
    }

    @Test
    public void goldAisleShadesItsHighAndLowBandsAndPlacesTheOpenIconUnderTheLow() {
        GoldAisleDataSet set = new GoldAisleDataSet(Arrays.asList(
                new GoldAisleEntry(2, 20, 80, 60, 30, 20, 0, "#FF0000", null, "#0000FF", null, null, "OPEN", "BUY", 90, 20),
                new GoldAisleEntry(6, 20, 80, 60, 30, 20, 0, "#FF0000", null, "#0000FF", null, null, null, null, 0, 0)),
                "aisle");
        onRight(set);
        set.setOpenRedBitmap(icon());
        CombinedData data = new CombinedData();
        data.setData(new GoldAisleData(set));
        Bitmap bitmap = draw(data, 110, 100);

        assertPixel(overWhite(RED, 127), bitmap, 45, 35);   // h band: y 25..45 between x 25 and 65
        assertPixel(overWhite(BLUE, 127), bitmap, 45, 80);  // l band: y 75..85
        assertPixel(Color.WHITE, bitmap, 45, 60);           // between the bands
        assertPixel(Color.WHITE, bitmap, 85, 35);           // past the last entry
        assertPixel(ICON, bitmap, 21, 95);                  // open icon: x 18..27, half its height under the low's 85
    }

    @Test
    public void goldNineTurnWritesRisingCountsAboveTheHighAndFallingOnesBelowTheLow() {
        GoldNineTurnDataSet set = new GoldNineTurnDataSet(Arrays.asList(
                new GoldNineTurnEntry(2, 9, true, 50, 40),     // "9" on a baseline 2 px above (25, 55)
                new GoldNineTurnEntry(6, -3, true, 80, 30),    // "3" on a baseline 18 px below (65, 75)
                new GoldNineTurnEntry(8, 5, false, 50, 40)),   // hidden
                "nine");
        onRight(set);
        set.setIncreasingColor(GREEN);
        set.setDecreasingColor(RED);
        CombinedData data = new CombinedData();
        data.setData(new GoldNineTurnData(set));
        Bitmap bitmap = draw(data, 110, 100);

        assertTrue(count(bitmap, GREEN, 15, 30, 36, 54) > 0);
        assertEquals(0, count(bitmap, GREEN, 5, 54, 105, 105));
        assertTrue(count(bitmap, RED, 55, 76, 80, 94) > 0);
        assertEquals(0, count(bitmap, RED, 5, 5, 105, 75));
        assertEquals(0, count(bitmap, GREEN, 75, 5, 105, 105) + count(bitmap, RED, 81, 5, 105, 105));
    }

    @Test
    public void mainPowerStepsAtEachLevelWithItsFillAndMarksTheRiseFrom100To200() {
        // 260 px high for 0..250: y px = 255 - y
        MainPowerDataSet set = new MainPowerDataSet(Arrays.asList(
                new MainPowerEntry(2, 100, 0, 0, 0, 0, 0),
                new MainPowerEntry(3, 200, 0, 0, 0, 0, 0),
                new MainPowerEntry(4, -200, 0, 0, 0, 0, 0)),
                "power");
        onRight(set);
        set.setIncreasingColor(BLUE);
        set.setDecreasingColor(RED);
        set.setIncreaseBitmap(icon());
        CombinedData data = new CombinedData();
        data.setData(new MainPowerData(set));
        Bitmap bitmap = draw(data, 260, 250);

        assertPixel(overWhite(BLUE, 50), bitmap, 25, 200);  // under the 100 step, x 20..30 from y 155
        assertPixel(Color.WHITE, bitmap, 25, 140);          // above it
        assertPixel(overWhite(BLUE, 50), bitmap, 35, 100);  // under the 200 step, x 30..40 from y 55
        assertPixel(overWhite(RED, 50), bitmap, 45, 100);   // -200 is drawn at 200, in the falling colour
        assertPixel(ICON, bitmap, 27, 49);                  // the arrow centred on x 30, standing on y 55
    }

    @Test
    public void swashTurtleShadesItsBandsAndPlacesTheCloseIconOverTheHigh() {
        SwashTurtleDataSet set = new SwashTurtleDataSet(Arrays.asList(
                new SwashTurtleEntry(2, 20, 80, 60, 30, 20, "#FF0000", "#0000FF", "CLOSE", "SELL", 70, 10),
                new SwashTurtleEntry(6, 20, 80, 60, 30, 20, "#FF0000", "#0000FF", null, null, 0, 0)),
                "turtle");
        onRight(set);
        set.setCloseGreenBitmap(icon());
        CombinedData data = new CombinedData();
        data.setData(new SwashTurtleData(set));
        Bitmap bitmap = draw(data, 110, 100);

        assertPixel(overWhite(RED, 127), bitmap, 45, 35);   // sg band: y 25..45 between x 25 and 65
        assertPixel(overWhite(BLUE, 127), bitmap, 45, 80);  // xg band: y 75..85
        assertPixel(Color.WHITE, bitmap, 45, 60);
        assertPixel(ICON, bitmap, 21, 24);                  // close icon: x 18..27, y 20..29, over the high's 35
    }
}
