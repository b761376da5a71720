package app.door.layout;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import cutting.CutDemand;
import vn.rensaza.rensaza_dowes.app.ThisApp;
import vn.rensaza.rensaza_dowes.business_models.CutBar;
import vn.rensaza.rensaza_dowes.business_models.CutPart;
import vn.rensaza.rensaza_dowes.business_models.CutPattern;
import vn.rensaza.rensaza_dowes.business_models.CutResult;
import vn.rensaza.rensaza_dowes.business_models.FrameSource;
import vn.rensaza.rensaza_dowes.business_models.Material;
import vn.rensaza.rensaza_dowes.business_models.StandardLength;
import vn.rensaza.rensaza_dowes.common_models.OptionItemStr;
import vn.rensaza.rensaza_dowes.services.Util;

/**
 * Tối ưu hoá cắt vật tư
 */
public class CutOptimizer {

    /**
     * Called from onPostExecute on the main thread, after every section is processed.
     */
    public interface OptimizeCallback {
        /**
         * Xử lý tối ưu cắt vật tư hoàn tất<br>
         * &nbsp;&nbsp;&nbsp;&nbsp;- tổng khối lượng vật tư<br>
         * &nbsp;&nbsp;&nbsp;&nbsp;- tổng khối lượng đã cắt<br>
         * &nbsp;&nbsp;&nbsp;&nbsp;- tổng khối lượng dôi<br>
         * &nbsp;&nbsp;&nbsp;&nbsp;- tổng khối lượng đường cắt
         *
         * @param cutResults            kết quả cắt
         * @param weight                tổng khối lượng vật tư
         * @param weightCut             tổng khối lượng đã cắt
         * @param weightResidual        tổng khối lượng dôi
         * @param weightCutWidth        tổng khối lượng đường cắt
         * @param weightShortResidual   tổng khối lượng dôi ngắn (không đủ tái sử dụng)
         */
        void onOptimized(ArrayList<CutResult> cutResults,
                         double weight,
                         double weightCut,
                         double weightResidual,
                         double weightCutWidth,
                         double weightShortResidual);
    }

    /**
     * Each run mutates these fields. Two tasks started on one instance would share them.
     */
    private List<StandardLength> standardLengths = new ArrayList<>();
    private ArrayList<Material> materials = new ArrayList<>();
    private ArrayList<OptionItemStr> sectionOptions = new ArrayList<>();
    private ArrayList<CutResult> cutResults = new ArrayList<>();
    private ArrayList<CutDemand> cutDemands = new ArrayList<>();
    private ArrayList<OptionItemStr> doorOptions = new ArrayList<>();

    private OptimizeCallback listener;

    /**
     * These counters feed only the log lines in onPostExecute.
     */
    private int demandNum = 0;
    private int pickedNum = 0;
    private double demandLength = 0;
    private double pickedLength = 0;
    private double totalCutWidth = 0;

    /**
     * totalWeight is summed in buildDemands. The other weights are set in computeWeights.
     */
    private double totalWeight = 0;
    private double cutWeight = 0;
    private double residualWeight = 0;
    private double cutWidthWeight = 0;
    private double shortResidualWeight = 0;

    /**
     * Bắt đầu tối ưu hoá cắt vật tư
     * @param options       thông tin cửa
     * @param lengths       chiều dài chuẩn vật tư
     * @param materials     vật tư
     * @param sectionOptions  các loại vật tư chính
     * @param listener      xử lý kết quả tối ưu hoá
     */
    public void start(ArrayList<OptionItemStr> options,
                      List<StandardLength> lengths,
                      ArrayList<Material> materials,
                      ArrayList<OptionItemStr> sectionOptions,
                      OptimizeCallback listener) {
        // The lists are stored by reference and read later on the background thread.
        this.standardLengths = lengths;
        this.materials = materials;
        this.sectionOptions = sectionOptions;
        this.doorOptions = options;
        this.listener = listener;
        new OptimizeTask().execute();
    }

    private class OptimizeTask extends AsyncTask<String, Integer, Integer> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The other weights are reset in computeWeights, not here.
            totalWeight = 0;
            totalCutWidth = 0;
            demandLength = 0;
            pickedLength = 0;
            demandNum = 0;
            pickedNum = 0;
            cutResults.clear();
        }

        @Override
        protected Integer doInBackground(String... strings) {
            // Results of all sections gather here before the later steps, whose order matters.
            // Expanding to single sources first lets takeDoorFor give each physical bar its own
            // doors. assignCutBars then sets the door pattern that the merge uses as its key, so
            // identical cuts for different doors stay separate.
            ArrayList<CutResult> cashedResults = new ArrayList<>();

            // dữ liệu cắt cần thiết
            cutDemands = buildDemands(materials);
            ArrayList<FrameSource> frameSources = buildFrameSources(sectionOptions, cutDemands, standardLengths);

            // cắt từng loại vật tư phụ
            for (OptionItemStr sectionOpt : sectionOptions) {
                String mat = sectionOpt.ext;
                String code = sectionOpt.code;
                // lấy dữ liệu vật tư phụ
                ArrayList<CutDemand> demands = filterDemands(mat, code, cutDemands);
                ArrayList<FrameSource> frames = filterFrames(mat, code, frameSources);
                // A section that lacks either demands or sources yields no result.
                if (frames.isEmpty() || demands.isEmpty()) continue;

                // Each strategy gets its own optimizer instance.
                List<CutResult> results0 = new CutOptimizer2(mat, demands, frames, code).optimize(0);
                List<CutResult> results1 = new CutOptimizer2(mat, demands, frames, code).optimize(1);

                // This counts the source bars each strategy uses. The one with fewer wins, and a
                // tie keeps strategy 0.
                int num0 = countSourceQuantity(results0);
                int num1 = countSourceQuantity(results1);
                Log.d("OptimalCut", code + " - solution 0 : " + num0 + " - solution1 : " + num1);

                // chọn kết quả tối ưu
                List<CutResult> bestResults = num0 > num1 ? results1 : results0;

                // lưu kết quả, chờ xử lý
                cashedResults.addAll(bestResults);
            }

            // tách kết quả nhiều bản sao (sourceQuantity > 1) thành riêng lẻ (sourceQuantity == 1)
            cashedResults = expandSources(cashedResults);

            // chuyển kết quả tối ưu sang dạng thích hợp, cho thể hiện UI và file JSON
            assignCutBars(cashedResults, doorOptions);

            // gom lại những kết quả có nội dung cắt giống nhau: sourceQuantity > 1
            cutResults = mergeDuplicates(cashedResults);

            // tính tổng khối lượng
            computeWeights(cutResults);

            // check lại kết quả cắt
            verifyResult(doorOptions, materials, cutResults);

            // onPostExecute does not use this count.
            return cutResults.size();
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            Log.d("OptimalCut", "demand-num : " + demandNum + " - picked-num : " + pickedNum);
            Log.d("OptimalCut", "demand-length : " + demandLength + " - picked-length : " + pickedLength);
            Log.d("OptimalCut", "total-cut-width : " + totalCutWidth);
            // listener must be non-null here.
            listener.onOptimized(cutResults, totalWeight, cutWeight, residualWeight, cutWidthWeight, shortResidualWeight);
        }
    }

    private ArrayList<CutDemand> buildDemands(ArrayList<Material> materials) {
        ArrayList<CutDemand> demands = new ArrayList<>();
        for (Material material : materials) {
            if (material == null) continue;
            CutDemand demand = new CutDemand();
            demand.doorId = material.doorId;
            demand.doorName = material.doorName;
            // Lengths are rounded to whole units. takeDoorFor and verifyResult compare rounded
            // lengths as well.
            demand.length = Math.round(material.length);
            demand.series = material.matCode;
            demand.profileCode = material.code;
            demand.componentCode = material.component;
            demand.componentName = material.name;
            demand.density = material.density;
            demand.quantity = (int) Math.round(material.quantity);
            demand.startAngle = material.startAngle;
            demand.endAngle = material.endAngle;
            demand.pickedCount = 0;
            // The compound assignment narrows the double sum to int, so 3 + 2.7 leaves 5.
            demandNum += material.quantity;
            demandLength += material.quantity * demand.length;
            totalWeight += material.weight();
            demands.add(demand);
        }
        return demands;
    }

    /**
     * Lập danh sách vật tư thô và phụ trở thành nguồn cắt<br>
     * Lấy từ dữ liệu vật tư chính
     *
     * @param sectionOptions    các loại vật tư chính tách ra được
     * @param cutDemands        vật tư cắt yêu cầu
     * @param standardLengths   các chiều dài chuẩn vật tư
     * @return                  mảng nguồn vật tư cho việc cắt
     */
    private ArrayList<FrameSource> buildFrameSources(ArrayList<OptionItemStr> sectionOptions,
                                                     ArrayList<CutDemand> cutDemands,
                                                     List<StandardLength> standardLengths) {
        ArrayList<FrameSource> sources = new ArrayList<>();
        List<FrameSource> frameSources = ThisApp.frameSources;

        // tạo nguồn vật tư phụ từ vật tư chính
        for (OptionItemStr opt : sectionOptions) {
            String code = opt.code;
            String series = opt.ext;
            // Each section option becomes one source of its standard length.
            float len = findStandardLength(series, code, standardLengths);
            double den = findDensity(series, code, cutDemands);
            FrameSource source = new FrameSource(
                    Util.newId(),
                    0,
                    series,
                    null,
                    code,
                    1,
                    len,
                    den,
                    true);
            sources.add(source);
        }

        // thêm nguồn vật tư thô được chọn (type = 1, isUsed = true)
        for (FrameSource source : frameSources) {
            if (source.type == 1 && source.isUsed) {
                // Density is written into the objects held in ThisApp.frameSources themselves.
                source.density = findDensity(source.series, source.profileCode, cutDemands);
                sources.add(source);
            }
        }

        return sources;
    }

    private float findStandardLength(String mat, String code, List<StandardLength> standardLengths) {
        for (StandardLength row : standardLengths) {
            if (row.series == null) continue;
            // row.code must be non-null. Rows without a series are skipped.
            if (row.series.equals(mat) && row.code.equals(code)) return row.length;
        }
        // Default length when no row matches.
        return 6000f;
    }

    private double findDensity(String mat, String code, ArrayList<CutDemand> cutDemands) {
        for (CutDemand demand : cutDemands) {
            if (demand.series.equals(mat) && demand.profileCode.equals(code)) return demand.density;
        }
        // Returns 0 when no demand has this series and code.
        return 0;
    }

    /**
     * Lấy mã cửa còn thiếu thanh có cùng ký tự, mã thanh và chiều dài, đồng thời đánh dấu đã lấy
     */
    private String takeDoorFor(String series, String profileCode, double length) {
        // The first matching demand in list order with room left wins, so earlier demands fill
        // first. pickedCount never exceeds quantity. For example, a bar of 1199.6 matches a demand
        // of 1200, since both round to 1200.
        for (CutDemand demand : cutDemands) {
            if (demand.series.equals(series) && demand.profileCode.equals(profileCode)
                    && Math.round(demand.length) == Math.round(length)) {
                if (demand.pickedCount < demand.quantity) {
                    demand.pickedCount++;
                    pickedNum++;
                    return demand.doorId;
                }
            }
        }
        // Null once every matching demand is fully taken.
        return null;
    }

    private void assignCutBars(ArrayList<CutResult> results, ArrayList<OptionItemStr> doorOpts) {
        for (CutResult result : results) {
            List<CutPart> parts = Util.parseCutDetail(result.cutDetail);
            // tạo mảng cho UI
            ArrayList<CutBar> cutBars = new ArrayList<>();
            // One bar per physical piece, for display.
            for (CutPart part : parts) {
                for (int i = 0; i < part.getNumberBar(); i++) {
                    cutBars.add(new CutBar(result.profileCode, part.getLengthPerBar(), part.startAngle, part.endAngle, null, 1, part.isResidual));
                }
            }
            // tạo mảng cho file JSON
            ArrayList<CutBar> cutParts = new ArrayList<>();
            // One entry per part, for JSON. Its length is count times piece length, so 3 pieces of
            // 800 give 2400.
            for (CutPart part : parts) {
                float len = part.getNumberBar() * part.getLengthPerBar();
                String label = Util.formatNumber(part.getLengthPerBar(), 0);
                cutParts.add(new CutBar(result.profileCode, len, part.startAngle, part.endAngle, label, part.getNumberBar(), part.isResidual));
            }
            // gắn mã cửa - chiều dài cho mỗi thanh UI
            ArrayList<CutPattern> patterns = new ArrayList<>();
            for (CutBar cutBar : cutBars) {
                // Residual pieces belong to no door.
                if (cutBar.isResidual) continue;
                String doorId = takeDoorFor(
                        result.series,
                        cutBar.profileCode,
                        cutBar.length);
                if (doorId == null) {
                    Log.d("OptimalCut", "không có cửa có chiều dài cây : " + cutBar.length);
                    continue;
                }
                OptionItemStr doorOpt = Util.findOption(doorOpts, doorId);
                // When no door option matches, the demand slot stays consumed but the bar keeps no
                // door.
                if (doorOpt != null) {
                    cutBar.doorId = doorId;
                    cutBar.label = doorOpt.name;
                    patterns.add(new CutPattern(cutBar.doorId, cutBar.length));
                }
            }

            // The JSON of door ids and lengths, in bar order, becomes the merge key in
            // findMatchingIndex.
            String cuttingPattern = new Gson().toJson(patterns);
            result.cuttingPatternCode = cuttingPattern;
            result.cutBars = cutBars;
            result.cutParts = cutParts;
        }
    }

    /**
     * Tách các nguồn vật tư thô có số lượng sử dụng > 1 thành các bộ sử dụng lẻ (sl = 1)
     * @param results danh sách các nguồn vật tư có số lượng >= 1
     * @return        danh sách tách rời
     */
    private ArrayList<CutResult> expandSources(ArrayList<CutResult> results) {
        ArrayList<CutResult> expandedResults = new ArrayList<>();
        for (CutResult result : results) {
            // A sourceQuantity of zero or less drops the result.
            for (int i = 0; i < result.sourceQuantity; i++) {
                CutResult clonedResult = result.clone();
                clonedResult.sourceQuantity = 1;
                expandedResults.add(clonedResult);
            }
        }
        return expandedResults;
    }

    /**
     * Gom lại những vật tư thô có cùng cách cắt
     * @param results mảng các vật tư thô có sử dụng lẻ
     * @return        mảng cuối cùng đã gom lại
     */
    private ArrayList<CutResult> mergeDuplicates(ArrayList<CutResult> results) {
        ArrayList<CutResult> mergedResults = new ArrayList<>();
        for (CutResult result : results) {
            int matchIndex = findMatchingIndex(result, mergedResults);
            if (matchIndex >= 0) {
                // The first result is kept; later duplicates only raise its count.
                mergedResults.get(matchIndex).sourceQuantity++;
            }
            else {
                mergedResults.add(result);
            }
        }

        // tính tổng đường cắt và chiều dài đã cắt
        for (CutResult mergedResult : mergedResults) {
            totalCutWidth += mergedResult.totalCutWidth;
            // Each bar counts once per source used.
            accumulatePickedLength(mergedResult.cutBars, mergedResult.sourceQuantity);
        }

        for (CutDemand demand : cutDemands) {
            if (demand.pickedCount != demand.quantity) {
                break;
            }
        }

        return mergedResults;
    }

    /**
     * Results match on series, profile code, rounded source length and door pattern. Returns -1
     * when none match.
     */
    private int findMatchingIndex(CutResult result, ArrayList<CutResult> mergedResults) {
        for (int i = 0; i < mergedResults.size(); i++) {
            CutResult result2 = mergedResults.get(i);
            if (result.series.equals(result2.series)
                    && result.profileCode.equals(result2.profileCode)
                    && Math.round(result.sourceLength) == Math.round(result2.sourceLength)
                    && result.cuttingPatternCode.equals(result2.cuttingPatternCode)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Kiểm tra kết quả cắt lần cuối
     */
    private void verifyResult(ArrayList<OptionItemStr> doorOpts, ArrayList<Material> materials, ArrayList<CutResult> cutResults) {
        // This only logs. Nothing is returned to the task.
        Log.d("OptimalCut", "***check kết quả cắt tối ưu***");
        boolean state = true;
        int totalCut = 0;
        int totalChecked = 0;

        // gom tất cả các thanh cắt lại với nhau
        List<CutBar> allCutBars = new ArrayList<>();
        for (CutResult result : cutResults) {
            ArrayList<CutBar> cutBars = result.cutBars;
            for (CutBar cutBar : cutBars) {
                // Each bar's quantity becomes its source count, and this value also reaches the
                // callback.
                cutBar.quantity = result.sourceQuantity;
                if (!cutBar.isResidual) totalCut += cutBar.quantity;
            }
            allCutBars.addAll(cutBars);
        }

        // Each door's materials are checked against its non-residual bars by profile code and
        // rounded length.
        for (OptionItemStr doorOpt : doorOpts) {
            String doorId = doorOpt.code;
            String doorName = doorOpt.name;
            ArrayList<Material> matForDoor = new ArrayList<>();
            ArrayList<CutBar> barsForDoor = new ArrayList<>();
            for (Material material : materials) {
                if (material.doorId.equals(doorId)) matForDoor.add(material);
            }
            for (CutBar cutBar : allCutBars) {
                if (!cutBar.isResidual && cutBar.doorId != null && cutBar.doorId.equals(doorId)) barsForDoor.add(cutBar);
            }

            for (Material material : matForDoor) {
                int quantity = 0;
                for (CutBar cutBar : barsForDoor) {
                    if (cutBar.profileCode.equals(material.code)
                            && Math.round(cutBar.length) == Math.round(material.length)) {
                        quantity += cutBar.quantity;
                    }
                }
                totalChecked += quantity;
                // An int is compared with a double quantity, so a fractional quantity never
                // matches.
                if (quantity != material.quantity) {
                    Log.d("OptimalCut", "*FAILED tại cửa " + doorName + " - thanh : " + material.code + " - dài : " + material.length + " - sl : " + material.quantity);
                    state = false;
                }
            }
        }
        // Equal totals also catch bars whose door or length matched no material.
        state &= totalCut == totalChecked;
        Log.d("OptimalCut", "*SỐ LƯỢNG ĐÃ CẮT : " + totalCut + " - ĐÃ KIỂM : " + totalChecked);
        Log.d("OptimalCut", "*KẾT QUẢ KIỂM TRA : " + (state ? "ĐẠT" : "SAI"));
    }

    /**
     * Lấy ra những dữ liệu vật tư có cùng ký tự và mã thanh
     *
     * @param matCode       ký tự nhỏm vật tư
     * @param profileCode   mã vật tư
     * @param cutDemands    nguồn dữ liệu vật tư cắt
     * @return              mảng con đã lọc
     */
    private ArrayList<CutDemand> filterDemands(String matCode, String profileCode, ArrayList<CutDemand> cutDemands) {
        ArrayList<CutDemand> demands = new ArrayList<>();
        for (CutDemand demand : cutDemands) {
            if (demand.series.equals(matCode)
                && demand.profileCode.equals(profileCode)) demands.add(demand);
        }
        return demands;
    }

    /**
     * Lấy ra những nguồn vật tư có cùng ký tự và mã thanh
     *
     * @param matCode       ký tự nhỏm vật tư
     * @param profileCode   mã vật tư
     * @param cutDemands    nguồn vật tư cắt
     * @return              mảng con đã lọc
     */
    private ArrayList<FrameSource> filterFrames(String matCode, String profileCode, ArrayList<FrameSource> cutDemands) {
        ArrayList<FrameSource> frameSources = new ArrayList<>();
        for (FrameSource source : cutDemands) {
            if (source.series.equals(matCode)
                    && source.profileCode.equals(profileCode)) frameSources.add(source);
        }
        return frameSources;
    }

    /**
     * Total source bars used. The strategy with the lower total is chosen.
     */
    private int countSourceQuantity(List<CutResult> results) {
        int quantity = 0;
        for (CutResult result : results) quantity += result.sourceQuantity;
        return quantity;
    }

    // tính tổng khối lượng các loại
    private void computeWeights(List<CutResult> results) {
        double residualMinLength = AppPreferences.getMinReuse();
        cutWeight = 0;
        residualWeight = 0;
        cutWidthWeight = 0;
        shortResidualWeight = 0;
        for (CutResult result : results) {
            cutWeight += result.weight();
            residualWeight += result.weightResidual();
            cutWidthWeight += result.weightCutWidth();
            // A residual shorter than the minimum reuse length counts in both residualWeight and
            // shortResidualWeight.
            if (result.residualLength < residualMinLength) shortResidualWeight += result.weightResidual();
        }
    }

    /**
     * Tính tổng chiều dài các thanh đã cắt
     * @param cutBars   các thanh đã cắt
     * @param quantity  số lượng nguồn sử dụng
     */
    private void accumulatePickedLength(ArrayList<CutBar> cutBars, int quantity) {
        for (CutBar cutBar : cutBars) {
            // Multiplied because a merged result stands for that many identical sources.
            if (!cutBar.isResidual) pickedLength += quantity * cutBar.length;
        }
    }
}
