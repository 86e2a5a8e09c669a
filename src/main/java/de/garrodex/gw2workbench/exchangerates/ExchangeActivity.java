/*
 * Drives the gem exchange screen from an ExchangeRatesViewModel. onCreate wires each view to one
 * of the view model's LiveData values: the two price views, the two chart lines, the date range
 * text, and four text fields. bind gives each field a two-way link: typing goes to the view model
 * through a setter, and the view model's computed value comes back into the field.
 * HistoryChartView keeps the last entry list given for each line and redraws both lines on one
 * shared scale whenever either list changes. loadRates runs last, once every observer is
 * registered.
 */
package de.garrodex.gw2workbench.exchangerates;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import com.github.mikephil.charting.data.Entry;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.activities.BaseToolbarActivity;
import de.garrodex.gw2workbench.helper.DateFormatsKt;
import de.garrodex.gw2workbench.model.ExchangeRate;
import de.garrodex.gw2workbench.views.CurrencyView;

import java.util.Date;
import java.util.List;
import java.util.function.LongConsumer;

/**
 * Gem exchange screen: current coin prices of 100 gems, the rate history as a chart, and two
 * converters (gems to coins at the G2c rate, gems to coins at the C2g rate) that work both ways.
 */
public class ExchangeActivity extends BaseToolbarActivity {

    /**
     * Obtained through ViewModelProvider, so it keeps its inputs and rates while the activity is
     * recreated.
     */
    private ExchangeRatesViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange);
        setupToolbar(true);
        viewModel = new ViewModelProvider(this).get(ExchangeRatesViewModel.class);

        CurrencyView buyPriceView = findViewById(R.id.exchange_buy_price);
        CurrencyView sellPriceView = findViewById(R.id.exchange_sell_price);
        // The rates are per gem; like the home module, the price of 100 gems is shown.
        viewModel.getBuyPrice().observe(this, rate -> buyPriceView.setValue(rate == null ? 0 : rate * 100L));
        // A null rate, before any data arrives, shows as 0.
        viewModel.getSellPrice().observe(this, rate -> sellPriceView.setValue(rate == null ? 0 : rate * 100L));

        HistoryChartView chart = findViewById(R.id.exchange_chart);
        TextView rangeText = findViewById(R.id.exchange_history_range);
        // Index 0 is the buy line and index 1 the sell line; they must match the paints in
        // HistoryChartView.
        viewModel.getBuyHistory().observe(this, entries -> chart.setLine(0, entries));
        viewModel.getSellHistory().observe(this, entries -> chart.setLine(1, entries));
        // The dates come from the exact timestamps (epoch milliseconds), not the float chart x.
        viewModel.getRates().observe(this, resource -> {
            // Null-safe walk from resource to data to history; a missing link gives null, and the
            // range text then keeps whatever it showed before.
            List<ExchangeRate> history = resource == null || resource.getData() == null ? null : resource.getData().getHistory();
            if (history != null && !history.isEmpty()) {
                rangeText.setText(getString(R.string.exchange_history_range,
                        DateFormatsKt.formatDate(new Date(history.get(0).getTimestamp()), this),
                        DateFormatsKt.formatDate(new Date(history.get(history.size() - 1).getTimestamp()), this)));
            }
        });

        // Each of the four fields gets the same two-way binding, and each pair of LiveData and
        // setter belongs to the same view model value.
        bind(findViewById(R.id.exchange_buy_input), viewModel.getBuyInput(), viewModel::setBuyInput);
        bind(findViewById(R.id.exchange_buy_output), viewModel.getBuyOutput(), viewModel::setBuyOutput);
        bind(findViewById(R.id.exchange_sell_input), viewModel.getSellInput(), viewModel::setSellInput);
        bind(findViewById(R.id.exchange_sell_output), viewModel.getSellOutput(), viewModel::setSellOutput);

        viewModel.loadRates();
    }

    /**
     * Typed numbers go to the setter; values computed by the view model are written back, with the
     * cursor at the end, unless the field already shows them. An empty field counts as 0.
     */
    private void bind(EditText field, LiveData<Long> value, LongConsumer setter) {
        // The equality check stops a loop: setText fires afterTextChanged, which would call the
        // setter again with the same number. It also leaves the cursor alone while the user's own
        // typing already matches the value.
        value.observe(this, v -> {
            String text = v == null ? "" : String.valueOf(v);
            if (!text.equals(field.getText().toString())) {
                field.setText(text);
                field.setSelection(text.length());
            }
        });
        field.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Long.parseLong also throws for text that is not a number at all, such as a
                    // lone minus sign, so that text also keeps the last value.
                    setter.accept(s.length() == 0 ? 0 : Long.parseLong(s.toString()));
                } catch (NumberFormatException e) {
                    // too long for a long: keep the last value
                }
            }
        });
    }

    /**
     * Draws the buy (line 0) and sell (line 1) rate histories as lines over a shared scale.
     */
    public static class HistoryChartView extends View {

        /**
         * paints[i] draws lines[i], so there must be as many paints as lines.
         */
        private final Paint[] paints = {new Paint(Paint.ANTI_ALIAS_FLAG), new Paint(Paint.ANTI_ALIAS_FLAG)};
        /**
         * Two slots, filled by setLine; a slot stays null, and is not drawn, until its list
         * arrives.
         */
        private final List<?>[] lines = new List<?>[2];

        public HistoryChartView(Context context, AttributeSet attrs) {
            super(context, attrs);
            paints[0].setColor(Color.rgb(0x3F, 0x51, 0xB5));
            paints[1].setColor(Color.rgb(0xFF, 0x98, 0x00));
            for (Paint paint : paints) {
                // A stroke of 3 dp converted to pixels, e.g. density 2.0 gives 6 px.
                paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
            }
        }

        /**
         * index must be 0 or 1, or the array store throws. Each call triggers a redraw of both
         * lines.
         */
        public void setLine(int index, List<Entry> entries) {
            lines[index] = entries;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The bounds start crossed, so the first entry sets all four. With no entries they
            // stay crossed.
            float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
            for (List<?> line : lines) {
                if (line == null) continue;
                for (Object o : line) {
                    Entry e = (Entry) o;
                    minX = Math.min(minX, e.getX());
                    maxX = Math.max(maxX, e.getX());
                    minY = Math.min(minY, e.getY());
                    maxY = Math.max(maxY, e.getY());
                }
            }
            // Stops on no entries, or when all x values are equal, which would divide by zero
            // below.
            if (maxX <= minX) return;
            // A flat history (all y equal) uses a span of 1, so every point lands on the bottom
            // edge.
            float spanY = maxY > minY ? maxY - minY : 1;
            float w = getWidth() - getPaddingLeft() - getPaddingRight();
            float h = getHeight() - getPaddingTop() - getPaddingBottom();
            for (int i = 0; i < lines.length; i++) {
                if (lines[i] == null) continue;
                float lastX = 0, lastY = 0;
                for (int n = 0; n < lines[i].size(); n++) {
                    Entry e = (Entry) lines[i].get(n);
                    // Linear map of x into the padded width, e.g. minX 0, maxX 10, x 5, width 200,
                    // left padding 8 gives 108.
                    float x = getPaddingLeft() + (e.getX() - minX) / (maxX - minX) * w;
                    // Screen y grows downwards, so the value is subtracted from the bottom: maxY
                    // lands at the top padding and minY at the bottom.
                    float y = getPaddingTop() + h - (e.getY() - minY) / spanY * h;
                    // The first point only starts the line; each later point is joined to the one
                    // before.
                    if (n > 0) canvas.drawLine(lastX, lastY, x, y, paints[i]);
                    lastX = x;
                    lastY = y;
                }
            }
        }
    }
}
