/*
 * Plans how to cut bars of given stock lengths into demanded pieces, producing CutResult patterns
 * that each say how many bars to cut one way, with the offcut and kerf total. The constructor
 * copies the demands into items, adding the kerf to each length and setting remaining to quantity.
 * optimize then runs rounds over at most ten items with remaining > 0, held in active and sorted
 * longest first. In the first round cutProfile cuts limited type 1 sources; every round cutSource
 * cuts type 0 sources, and when more than ten items exist some patterns are kept and others handed
 * back to items through returnLeftovers. Both cutters enumerate Combo patterns of Pieces, work on
 * each active entry's pending count and write the change back to items by id before setting
 * remaining.
 */
package app.door.layout;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cutting.CutDemand;
import vn.rensaza.rensaza_dowes.business_models.CutPart;
import vn.rensaza.rensaza_dowes.business_models.CutResult;
import vn.rensaza.rensaza_dowes.business_models.FrameSource;
import vn.rensaza.rensaza_dowes.services.Util;

public class CutOptimizer2 {

    // ===== Inputs =====
    private String series;
    private String profileCode;
    /**
     * Density and the component code and name come from the first input only and are copied into
     * every CutResult.
     */
    private double density;
    private String componentCode;
    private String componentName;
    /**
     * The constructor adds this kerf width to every item length, so n pieces of one item use n *
     * length - cutWidth of a bar.
     */
    private float cutWidth; // từng cưa
    /**
     * Type 1 entries are cut by cutProfile with their quantity as a cap; type 0 entries are cut by
     * cutSource with no quantity check.
     */
    private ArrayList<FrameSource> sources; // list nguồn cắt
    /**
     * Smallest raw input length, rounded; shorter sources are skipped, and in optimize a pattern
     * whose residual is below it is kept rather than handed back.
     */
    private double minLength; // min of all item
    /**
     * Clones of the inputs with id set to the input index, length including one kerf, and
     * remaining counting the pieces still to plan.
     */
    private ArrayList<CutDemand> items; // list xà cần cắt
    // ===== Internal working lists =====
    private ArrayList<CutResult> results;
    /**
     * Up to ten items with remaining > 0 for the current round, longest first; positions in this
     * list are what Piece.itemIndex and the combo and counts arrays index.
     */
    private ArrayList<CutDemand> active;
    private int activeCount;
    /**
     * Per active index, how many pieces of each item the chosen pattern cuts from one bar.
     */
    private int[] combo;
    /**
     * Per active index, floor(pending / combo[i]); the smallest entry is how many bars the pattern
     * is repeated on.
     */
    private int[] counts; // SLNL của từng xà

    /**
     * Every pattern cutProfile built for one source, kept longest first by insertSorted so
     * findFittingCombo meets longer patterns first.
     */
    private ArrayList<Combo> combos;

    /**
     * inputs must hold at least one demand, since the first one supplies the shared fields.
     */
    public CutOptimizer2(String series, ArrayList<CutDemand> inputs, ArrayList<FrameSource> sources, String profileCode) {
        this.series = series;
        this.profileCode = profileCode;
        CutDemand first = inputs.get(0);
        this.density = first.density;
        this.componentCode = first.componentCode;
        this.componentName = first.componentName;
        this.cutWidth = AppPreferences.getCutWidth();
        this.sources = new ArrayList<>(sources);
        // Computed from inputs before the kerf is added to items, so raw piece lengths are
        // compared with source lengths.
        this.minLength = minRoundedLength(inputs);
        items = new ArrayList<>();
        for (int i = 0; i < inputs.size(); i++) {
            CutDemand d = inputs.get(i).clone();
            d.length = d.length + cutWidth; // cộng đường cưa
            d.id = i; // id (0..n-1)
            items.add(d);
        }
        for (CutDemand item : items) {
            item.remaining = item.quantity;
        }
    }

    /**
     * sortType 0 makes cutSource pick the longest pattern and 1 makes it prefer a perfect one;
     * patterns from all rounds come back sorted by ascending residual.
     */
    public List<CutResult> optimize(int sortType) {
        results = new ArrayList<>();

        logRemaining();
        int vong = 0;
        int tongSLCD;
        boolean ended = false;
        boolean genCombo = false;
        while (!ended) {
            vong+=1;
            // A round that adds no result ends the loop, which stops rounds that can no longer
            // place any piece.
            int resultsBefore = results.size();
            // chạy 10 xà mỗi vòng
            active = new ArrayList<>();

            // Takes the first ten items, in item order, that still need pieces; conLai counts the
            // rest and tongSLCD counts all of them.
            tongSLCD = 0;
            int conLai = 0;
            for (CutDemand item : items) {
                if (item.remaining > 0) {
                    if (tongSLCD < 10) active.add(item);
                    else conLai += 1;
                    tongSLCD += 1;
                }
            }

            activeCount = active.size();

            if (activeCount > 0) {
                log("*vòng chạy : " + vong + " - tổng còn : " + tongSLCD + " - chạy : " + activeCount);
                // Longest first, so each cutter starts its patterns from the longest pending
                // piece.
                sortByLengthDesc();
                // cắt theo profile
                if (!genCombo) {
                    for (FrameSource source : sources)
                        if (source.quantity > 0 && source.length >= minLength && source.type == 1) {
                            Log.d("OptimalCut", "cutOneProfile: source = " + source.length);
                            cutProfile(source.length, source.quantity);
                        }
                    genCombo = true;
                }

                // cắt xuống
                for (FrameSource source : sources) {
                    if (source.length >= minLength && source.type == 0) {
                        // chạy cắt phôi
                        List<CutResult> res = cutSource(source.length, sortType);
                        // With ten items or fewer every item is already active, so every pattern
                        // is kept.
                        if (10 < items.size()) {
                            // trường hợp active < items
                            // còn khoản để trả lại
                            if (conLai == 0) {
                                // No item waits outside active, so handing pieces back would gain
                                // nothing.
                                log("=> đã hết SLCD cần tính!");
                                results.addAll(res);
                            } else {
                                // lượt nào cũng check xem có 1PT tạo 1KQ > min thì trả lại
                                List<CutResult> sortLeftover = new ArrayList<>();
                                // A residual shorter than minLength cannot hold any piece, so such
                                // patterns are final.
                                for (CutResult r : res) if (r.residualLength < minLength) sortLeftover.add(r);

                                if (sortLeftover.size() > 0) {
                                    // tồn tại KQ vô lý
                                    // đưa vào kq luôn
                                    results.addAll(sortLeftover);

                                    // Patterns whose residual could still hold a piece return
                                    // their pieces to items, to be planned again in a later round
                                    // alongside other items.
                                    List<CutResult> reReturn = new ArrayList<>();
                                    for (CutResult r : res) {
                                        if (vong == 4) log("residual = " + r.residualLength);
                                        if (r.residualLength >= minLength) reReturn.add(r);
                                    }
                                    log("=> Số KQ : " + res.size() + " - thêm trở lại : " + reReturn.size());
                                    // trả lại những kết quả vô lý
                                    returnLeftovers(reReturn);
                                } else {
                                    if (res.size() > 0) {
                                        // Only the patterns tied for the smallest residual are
                                        // kept and the rest go back; e.g. residuals 50, 50 and 300
                                        // keep two and return the third's pieces.
                                        sortByResidual(res); // sap xep tang dan
                                        // tìm giá trị residual nhỏ nhất
                                        CutResult minResidual = res.get(0);
                                        List<CutResult> temp = new ArrayList<>();
                                        List<CutResult> outCut = new ArrayList<>();
                                        for (CutResult r : res) {
                                            if (r.residualLength <= minResidual.residualLength) temp.add(r);
                                            else outCut.add(r);
                                        }
                                        // thêm vào kq
                                        results.addAll(temp);
                                        returnLeftovers(outCut);
                                    }
                                }
                            }
                        } else {
                            // trường hợp đã hết khoản active > items
                            results.addAll(res);
                        }
                    }
                }
                if (results.size() == resultsBefore) ended = true;
            } else {
                ended = true;
            }
        }

        Log.d("OptimalCut", "*CUTTING : " + componentCode + " - N : " + items.size() + " - KQ : " + results.size());
        // Final ordering of every pattern by ascending residual.
        sortByResidual(results);
        return results;
    }

    /**
     * Builds patterns for one stock length from active, repeating the best pattern that starts
     * with each item until that item's pending reaches zero, and returns them without adding to
     * results.
     */
    private List<CutResult> cutSource(double stockLength, int sortType) {
        List<CutResult> listResult = new ArrayList<>();

        // ===== Init remaining and steps =====
        for (int k = 0; k < active.size(); k++) {
            active.get(k).pending = active.get(k).remaining;
            active.get(k).step = active.get(k).length;
            // Largest n with n * length - cutWidth <= stockLength; e.g. stock 6000, kerf 5, piece
            // 1000 (length 1005): floor(6005 / 1005) = 5, using 5020, where six would need 6025.
            active.get(k).maxPerBar = (int) Math.floor((stockLength + cutWidth) / active.get(k).step);
        }

        // ===== Main loop =====
        for (int u = 0; u < active.size(); u++) {
            // Skips items whose real length is longer than the bar.
            if (active.get(u).length - cutWidth <= stockLength) {
                while (active.get(u).pending > 0) {
                    // tạo combo bắt đầu từ u
                    ArrayList<Combo> currentCombos = new ArrayList<>();
                    // tao list combo từ loại trước
                    for (int sl = 1; sl <= Math.min(active.get(u).maxPerBar, active.get(u).pending); sl++) {
                        // Single-item patterns of 1 up to maxPerBar pieces of u; maxPerBar keeps
                        // them within the bar.
                        double len = sl * active.get(u).length - cutWidth;
                        List<Piece> combo1Loai = new ArrayList<>();
                        combo1Loai.add(new Piece(u, sl));

                        Combo c = new Combo(len, combo1Loai);
                        currentCombos.add(c);
                    }
                    // duyệt những loại sau (giảm dần từ u), gộp vào các combo hiện tại
                    for (int nx = u + 1; nx < active.size(); nx++) {
                        if (active.get(nx).pending > 0) {
                            int nCurrent = currentCombos.size();
                            for (int i = 0; i < nCurrent; i++) {
                                for (int sl = 1; sl <= Math.min(active.get(nx).maxPerBar, active.get(nx).pending); sl++) {
                                    // Adds one kerf between the existing pattern and the new
                                    // group, and none after its last piece; e.g. 2005 plus one
                                    // 705-length piece gives 2005 + 5 + 700 = 2710.
                                    double newLen = currentCombos.get(i).length + cutWidth + (sl * active.get(nx).length - cutWidth);
                                    if (newLen <= stockLength) {
                                        List<Piece> newPieces = new ArrayList<>();
                                        for (Piece p : currentCombos.get(i).pieces) newPieces.add(p.clone());
                                        newPieces.add(new Piece(nx, sl));
                                        Combo nc = new Combo(newLen, newPieces);
                                        currentCombos.add(nc);
                                    }
                                }
                            }
                        }
                    }

                    combo = new int[activeCount];
                    counts = new int[activeCount];

                    switch (sortType) {
                        case 0:
                            combo = chooseMaxCombo(currentCombos);
                            break;
                        case 1:
                            combo = chooseBestCombo(currentCombos);
                            break;
                    }

                        // tính số lần nhấn : chạy kiểm tra tồn kho luôn
                        List<Integer> ar = new ArrayList<>();
                        for (int i = 0; i < activeCount; i++)
                            // nếu có chọn item này mới đưa vào counts được
                            if (combo[i] > 0) {
                                // Bars this pattern can repeat for item i without exceeding
                                // pending; e.g. pending 7 and 3 with combo 2 and 1 give 3 and 3,
                                // so pressTimes is 3.
                                counts[i] = (int) Math.floor(1d * active.get(i).pending / combo[i]);
                                ar.add(counts[i]);
                            }

                        // có thể array 0 item => min sẽ lỗi
                        Object min = Collections.min(ar);
                        // Every chosen pattern includes u, and each of its counts is at most that
                        // item's pending, so pressTimes is at least 1 and u's pending drops on
                        // each pass of the while loop.
                        int pressTimes = (int) min;
                        // tạo phôi
                        ArrayList<CutPart> cutPartList = new ArrayList<>();
                        double lenSource = 0; int tongSL = 0;
                        // toàn hết những thằng nguyên
                        for (int i = 0; i < activeCount; i++)
                            if (combo[i] > 0) {
                                // add part nguyên
                                cutPartList.add(new CutPart(active.get(i).id, combo[i], (float) active.get(i).length - cutWidth, active.get(i).startAngle, active.get(i).endAngle, false));
                                // The part length is stored without the kerf, while lenSource
                                // counts one kerf per piece.
                                lenSource += combo[i] * active.get(i).length;
                                tongSL += combo[i];
                            }

                        // Used length is lenSource - cutWidth, as no kerf follows the last piece;
                        // an offcut is recorded only when more than one kerf remains, minus the
                        // kerf that separates it, e.g. 6000 with five 1005 pieces leaves 975.
                        double residual = 0;
                        // cộng hao tạo xong // bỏ thước hao sau cùng vì thừa thì kg dùng
                        if (stockLength - (lenSource - cutWidth) > cutWidth) {

                            residual = stockLength - (lenSource - cutWidth) - cutWidth;

                            // Id -1 and the residual flag make returnLeftovers skip this offcut.
                            cutPartList.add(new CutPart(-1, 1, (float) residual, 90, 90, true));
                            tongSL += 1;
                        }

                        // chuẩn bị kết quả
                        CutResult res = new CutResult();
                        res.series = series;
                        res.profileCode = profileCode;
                        res.density = density;
                        res.componentCode = componentCode;
                        res.componentName = componentName;
                        res.sourceLength = stockLength;
                        // The pattern is repeated on pressTimes bars.
                        res.sourceQuantity = pressTimes;
                        res.residualLength = residual;
                        // Counts kerfs between all parts, offcut included: five pieces plus an
                        // offcut give (6 - 1) * 5 = 25, and 5000 + 975 + 25 = 6000.
                        res.totalCutWidth = (tongSL - 1) * cutWidth; // ko đếm component cuối
                        res.cutDetail = Util.toJson(cutPartList);

                        listResult.add(res);
                        // cập nhật slcd => trừ sl cd
                        for (int i = 0; i < activeCount; i++) {
                            // Subtracts the pieces that all pressTimes bars produce.
                            active.get(i).pending += -(pressTimes * combo[i]);
                        }
                }
            }
        }

        // Same hand-back as in cutProfile: syncRemaining adds the change in pending to items by
        // id, then pending becomes remaining.
        syncRemaining(active);
        for(int i = 0; i < activeCount; i++) active.get(i).remaining = active.get(i).pending;

        // Done
        boolean done = true;
        // Only logs; optimize decides by result count when to stop.
        for (int i = 0; i < active.size(); i++) if (active.get(i).remaining > 0) {
            done = false;
            break;
        }

        if (done == true) log("***HOÀN THÀNH VÒNG***");

        return listResult;
    }

    /**
     * Longest pattern, the first one on ties because the test is strict; an all-zero array if none
     * is longer than 0.
     */
    private int[] chooseMaxCombo(ArrayList<Combo> currentCombos) {
        double max = 0;
        Combo cb = null;
        for (int i = 0; i < currentCombos.size(); i++) {
            if (currentCombos.get(i).length > max) {
                cb = currentCombos.get(i);
                max = currentCombos.get(i).length;
            }
        }

        int[] chosen = new int[activeCount];
        if (cb != null) chosen = toCounts(cb.pieces);
        return chosen;
    }

    /**
     * Longest pattern among those isPerfect accepts, else the longest overall, else all zeros;
     * both scans keep the first on ties.
     */
    private int[] chooseBestCombo(ArrayList<Combo> currentCombos) {
        double max = 0;
        List<Combo> lp = new ArrayList<>();
        Combo cb = null;
        double maxPerfect = 0;
        Combo cbPerfect = null;

        for (Combo item : currentCombos) {
            if(isPerfect(item, active)) {
                Log.d("OptimalCut", componentCode + " - chooseCombo_withPerfect: "+item.length);
                lp.add(item);
            }
            if (item.length > max) {
                cb = item;
                max = item.length;
            }
        }

        // nếu có array perfect Combo thì tìm max
        for(Combo item : lp) {
            if (item.length > maxPerfect) {
                cbPerfect = item;
                maxPerfect = item.length;
            }
        }

        List<Piece> bestPieces;
        if (cbPerfect != null) bestPieces = cbPerfect.pieces;
        else {
            if(cb != null) bestPieces = cb.pieces;
            else return new int[activeCount];
        }
        // Chuyển từ danh sách piece thành mảng số lượng từng item (SLNL mỗi loại item phôi)
        return toCounts(bestPieces);
    }

    /**
     * Perfect means remaining / count is equal for every index of the list passed in (active in
     * the only call); e.g. remaining 6 and 3 with counts 2 and 1 give 3.0 and 3.0. An index left
     * out divides by zero in double arithmetic, giving Infinity or NaN, which differs from the
     * finite ratio of the pattern's start item, so a perfect pattern includes every active item.
     */
    private boolean isPerfect(Combo combo, List<CutDemand> items) {
        int[] counts = toCounts(combo.pieces);
        List<Double> ratios = new ArrayList<>();

        for (int i = 0; i < counts.length; i++) {
            double ratio = 1d * items.get(i).remaining / counts[i];
            ratios.add(ratio);
        }

        if(!ratios.isEmpty()) {
            double firstRatio = ratios.get(0);
            for(Double aDouble: ratios) {
                // aDouble is unboxed for the comparison, so ratios are compared numerically.
                if(aDouble != firstRatio) return false;
            }
            return true;
        }

        return false;
    }

    /**
     * Exchange sort ascending by residualLength: each inner pass swaps any later smaller entry
     * into position j, leaving the minimum there; swapped entries are replaced by clone() results.
     */
    private void sortByResidual(List<CutResult> results) {
        for (int j = 0; j < results.size() - 1; j++) {
            int min = j;
            for (int i = min + 1; i < results.size(); i++)
                if (results.get(i).residualLength < results.get(j).residualLength) {
                    CutResult temp = results.get(i).clone();
                    results.set(i, results.get(j).clone());
                    results.set(j, temp.clone());
                }
        }
    }

    /**
     * Each non-offcut part returns numberBar * sourceQuantity pieces to its item, e.g. 2 per bar
     * on 3 bars returns 6; ids not found in items are ignored.
     */
    private void returnLeftovers(List<CutResult> leftovers) {
        // Gộp lại nhu cầu quay trở lại
        List<Demand> listDemand = new ArrayList<>();
        for (CutResult item : leftovers) {
            List<CutPart> parts = Util.parseCutDetail(item.cutDetail);
            for (CutPart i: parts) if (!i.isResidual) listDemand.add(new Demand(i.demandID, i.numberBar * item.sourceQuantity));
        }

        int returnCount = 0;
        for (Demand bt : listDemand) {
            // Lấy index của loại trả lại
            int idx = indexOfId(items, bt.demandId);
            if (idx >= 0) {
                items.get(idx).remaining += bt.quantity;
                log("=>đã trả lại all-demands id : " + bt.demandId + " - sl : " + bt.quantity);
                returnCount += 1;
            }
        }

        if (returnCount > 0) {
            log("=> SLCD đã thêm trở lại : " + returnCount);
            logRemaining();
        }
    }

    /**
     * Like cutSource, but for one source with totalSource bars: all patterns are built once, then
     * the longest that still fits pending is repeated, capped by the bars left, and the patterns
     * go straight into results.
     */
    private void cutProfile(double stockLength, int totalSource) {
        List<CutResult> listResult = new ArrayList<>();

        // ===== Init remaining and steps =====
        for (int k = 0; k < active.size(); k++) {
            active.get(k).pending = active.get(k).remaining;
            active.get(k).step = active.get(k).length;
            active.get(k).maxPerBar = (int) Math.floor((stockLength + cutWidth) / active.get(k).step);
        }
        combos = new ArrayList<>();
        // ===== Main loop =====
        for(int u = 0; u < active.size(); u++) {
            if (active.get(u).length - cutWidth <= stockLength && active.get(u).pending > 0) {
                // thêm thước đầu tiên vào
                int sl = 0;
                List<Combo> uCombos = new ArrayList<>();
                for (int a = 1; a <= Math.min(active.get(u).maxPerBar, active.get(u).pending); a++) {
                    double len1 = a * active.get(u).length - cutWidth;
                    List<Piece> oPieces = new ArrayList<>();
                    oPieces.add(new Piece(u, a));
                    Combo cb1 = new Combo(len1, oPieces);
                    insertSorted(combos, cb1);
                    uCombos.add(cb1);
                    sl += 1;
                }

                // duyệt những loại sau, gộp vào các combo hiện tại
                for (int nx = u + 1; nx < active.size(); nx++) {
                    if (active.get(nx).length - cutWidth <= stockLength && active.get(nx).pending > 0) {
                        int nCurrent = uCombos.size();
                        for (int i = 0; i < nCurrent; i++) {
                            for (int a = 1; a <= Math.min(active.get(nx).maxPerBar, active.get(nx).pending); a++) {
                                double len2 = a * active.get(nx).length - cutWidth;
                                double newLen = uCombos.get(i).length + cutWidth + len2;
                                if (newLen <= stockLength) {
                                    List<Piece> newPieces = new ArrayList<>();
                                    for (Piece p : uCombos.get(i).pieces) newPieces.add(p.clone());
                                    newPieces.add(new Piece(nx, a));
                                    Combo nc = new Combo(newLen, newPieces);
                                    // Each new pattern goes into both lists: combos for selection,
                                    // uCombos for extension with later items.
                                    insertSorted(combos, nc);
                                    uCombos.add(nc);
                                    sl += 1;
                                }
                            }
                        }
                    }
                }
            }
        }

        combo = new int[activeCount];
        counts = new int[activeCount];

        boolean hehe = true;
        // Each pass uses a pattern whose counts fit pending while totalSource > 0, so pressTimes
        // is at least 1 and pending and totalSource drop until the loop ends.
        while (hehe) {
            // tim combo cac loai
            combo = findFittingCombo(combos);

            if(combo != null) {
                logCombo(combo);

                // tính số lần nhấn : chạy kiểm tra tồn kho luôn
                List<Integer> ar = new ArrayList<>();
                for (int i = 0; i < activeCount; i++)
                    // nếu có chọn item này mới đưa vào counts được
                    if (combo[i] > 0) {
                        counts[i] = (int) Math.floor(1d * active.get(i).pending / combo[i]);
                        ar.add(counts[i]);
                    }
                Object min = Collections.min(ar);
                int pressTimes = (int) min;
                // Caps the repeats at the bars this source still has; e.g. a pattern that fits 4
                // times with 3 bars left is cut 3 times.
                pressTimes = Math.min(pressTimes, totalSource);
                // tạo phôi
                ArrayList<CutPart> cutPartList = new ArrayList<>();
                double lenSource = 0; int tongSL = 0;
                // toàn hết những thằng nguyên
                for (int i = 0; i < activeCount; i++)
                    if (combo[i] > 0) {
                        // add part nguyên
                        cutPartList.add(new CutPart(active.get(i).id, combo[i], (float) active.get(i).length - cutWidth, active.get(i).startAngle, active.get(i).endAngle, false));
                        lenSource += combo[i] * active.get(i).length;
                        tongSL += combo[i];
                    }

                double residual = 0;
                // cộng hao tạo xong // bỏ thước hao sau cùng vì thừa thì kg dùng
                if (stockLength - (lenSource - cutWidth) > cutWidth) {

                    residual = stockLength - (lenSource - cutWidth) - cutWidth;

                    cutPartList.add(new CutPart(-1, 1, (float) residual, 90, 90, true));
                    tongSL += 1;
                }

                // chuẩn bị kết quả
                CutResult res = new CutResult();
                res.series = series;
                res.profileCode = profileCode;
                res.density = density;
                res.componentCode = componentCode;
                res.componentName = componentName;
                res.sourceLength = stockLength;
                res.sourceQuantity = pressTimes;
                res.residualLength = residual;
                res.totalCutWidth = (tongSL - 1) * cutWidth; // ko đếm component cuối
                res.cutDetail = Util.toJson(cutPartList);

                listResult.add(res);
                // cập nhật slcd => trừ sl cd
                for (int i = 0; i < activeCount; i++) {
                    active.get(i).pending += -(pressTimes * combo[i]);
                }

                // tru di so luong phoi da tinh
                totalSource -= pressTimes;
            } else hehe = false;


            // Stops once no active item has pending pieces or the source is used up; a null from
            // findFittingCombo stops it too.
            if(allConsumed() || totalSource <= 0) hehe = false;
        }

        log("listCombo : " + combos.size());
        // Added directly, so optimize's keep-or-return step never sees profile patterns.
        results.addAll(listResult);

        // pending is the working count during the loop. Once the whole source is done, its change
        // is added to items and remaining is set.
        syncRemaining(active);
        for(int i = 0; i < activeCount; i++) active.get(i).remaining = active.get(i).pending;
    }

    /**
     * True when no active pending is above zero, including when active is empty.
     */
    private boolean allConsumed() {
        boolean b = true;
        for(int i = 0; i < activeCount; i++) {
            if(active.get(i).pending > 0) {
                b = false;
                break;
            }
        }
        return b;
    }

    // ===== Core helpers =====
    private int indexOfId(List<CutDemand> items, int id) {
        for (int i = 0; i < items.size(); i++) if (items.get(i).id == id) return i;
        return -1;
    }

    /**
     * Rounds each raw length to the nearest whole number and returns the smallest, e.g. 999.6 and
     * 1500.2 give 1000.
     */
    private int minRoundedLength(List<CutDemand> dems) {
        List<Integer> vals = new ArrayList<>();
        for (CutDemand d : dems) {
            int r = (int) Math.round(d.length);
            vals.add(r);
        }
        return Collections.min(vals);
    }


    /**
     * Turns a pattern's Pieces into a count per active index; indexes missing from the pattern
     * stay 0.
     */
    private int[] toCounts(List<Piece> pieces) {
        int[] counts = new int[activeCount];
        for (int i = 0; i < activeCount; i++) counts[i] = 0;
        for (Piece p : pieces) counts[p.itemIndex] = p.count;
        return counts;
    }

    /**
     * Checks against pending, so a pattern built earlier is skipped once an item can no longer
     * take its count.
     */
    private boolean fitsRemaining(int[] counts) {
        for (int i = 0; i < counts.length; i++) if (counts[i] > active.get(i).pending) return false;
        return true;
    }

    /**
     * Walks combos in list order, longest first, and returns the first pattern whose counts fit,
     * or null.
     */
    private int[] findFittingCombo(List<Combo> combos) {
        for (int i = 0; i < combos.size(); i++) {
            int[] counts = toCounts(combos.get(i).pieces);
            if (fitsRemaining(counts)) return counts;
        }
        return null;
    }

    /**
     * Inserts before the first shorter pattern, keeping the list descending; equal lengths go
     * after those already there, so earlier patterns win ties.
     */
    private void insertSorted(ArrayList<Combo> last, Combo cb1) {
        boolean added = false;
        for(int i = 0; i < last.size(); i++) {
            if (cb1.length > last.get(i).length) {
                added = true;
                last.add(i, cb1); // insert at i
                break;
            }
        }
        if(!added) last.add(cb1);
    }

    /**
     * Exchange sort of active, descending by length; swapped entries become clone() results, so
     * active may not share objects with items, which is why counts go back to items by id.
     */
    private void sortByLengthDesc() {
        for (int j = 0; j < active.size() - 1; j++) {
            int min = j;
            for (int i = min + 1; i < active.size(); i++)
                if (active.get(i).length > active.get(min).length) {
                    CutDemand temp = active.get(i).clone();
                    active.set(i, active.get(min).clone());
                    active.set(min, temp.clone());
                }
        }
    }

    /**
     * Adds each entry's pending - remaining to the item with the same id; e.g. remaining 8 and
     * pending 2 subtract 6. If the entry is the item object itself, this already sets remaining to
     * pending; with a clone, the item gets the same change.
     */
    private void syncRemaining(List<CutDemand> active) {
        for (CutDemand act : active) {
            int idx = indexOfId(items, act.id); // lay index
            if (idx >= 0) {
                items.get(idx).remaining += act.pending - act.remaining;
            }
        }
        logRemaining();
    }

    /**
     * count pieces of the active item at itemIndex, a position in active rather than an id.
     */
    private static class Piece {
        public int itemIndex;
        public int count;

        public Piece(int itemIndex, int count) {
            this.itemIndex = itemIndex;
            this.count = count;
        }

        @Override
        public Piece clone() {
            return new Piece(itemIndex, count);
        }
    }

    /**
     * A cutting pattern; length is the bar length it uses, with kerfs between groups but none
     * after the last piece.
     */
    private static class Combo {
        public double length;
        public List<Piece> pieces;

        public Combo(double length, List<Piece> pieces) {
            this.length = length;
            this.pieces = pieces;
        }

        @Override
        public Combo clone() {
            return new Combo(length, new ArrayList<>(pieces));
        }
    }

    /**
     * Pieces of one item id to add back to remaining.
     */
    private static class Demand {
        public int demandId;
        public int quantity;

        public Demand(int id, int qty) {
            demandId = id;
            quantity = qty;
        }
    }

    // Output is disabled; only the component check is left.
    private void log(String s) {
        componentCode.equals("Khung_bao_cua_di_mo_quay");
    }

    /**
     * Joins every item's remaining with "|" and passes the text to log.
     */
    private void logRemaining() {
        String s = "";
        for (CutDemand ct: items) {
            s += ct.remaining + "|";
        }
        log(s);
    }

    private void logCombo(int[] comboOut) {
        int nS = comboOut.length;
        String s = "*Combo : ";
        for (int i = 0; i < nS; i++) {
            s += comboOut[i] + "|";
        }
        log(s);
    }
}
