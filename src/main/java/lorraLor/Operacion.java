/*
 * Computes a percentile of a set of numbers in one of three ways: through Guava, through Apache
 * Commons Math, or by a direct position rule. Each result is formatted with a shared pattern that
 * adds grouping separators and keeps at most two decimals, so 1234.567 becomes 1,234.57 under a
 * locale that groups with commas.
 */
package lorraLor;

import com.google.common.math.Quantiles;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

import org.apache.commons.math.stat.univariate.rank.Percentile;

public class Operacion {

    DecimalFormat f = new DecimalFormat("###,###,###.##");
    Quantiles.Scale percentiles = Quantiles.percentiles();

    public String getPercentilGuava(int p, List<Long> valores) {
        Map<Integer, Double> ret = percentiles.indexes(p).compute(valores);
        return f.format(ret.get(p));
    }

    public String getPercentilGuava(int p, double[] valores) {
        for (int i = 0; i < valores.length; i++) {
            System.out.print(valores[i] + "||");
        }
        Map<Integer, Double> ret = percentiles.indexes(p).compute(valores);
        return f.format(ret.get(p));
    }

    public String getPercentilGuava(int p, int[] valores) {
        Map<Integer, Double> ret = percentiles.indexes(p).compute(valores);
        return f.format(ret.get(p));
    }

    public String getPercentilApache(double[] datos, double percentil) {
        Percentile p = new Percentile(percentil);
        return f.format(p.evaluate(datos));
    }

    /**
     * Takes the element at a computed position in the order given, so the list must already be
     * sorted. The position is p*n/100 for even n and p*(n+1)/100 for odd n, in integer division:
     * n=10 with p=25 gives the second element, and n=9 with p=50 gives the fifth.
     */
    public String getPercentilMiFuncion(int percentil, List<BigDecimal> lista) {
        int x = 0;
        if (esPar(lista.size())) {
            x = (percentil * lista.size()) / 100;

        } else {
            x = (percentil * (lista.size() + 1)) / 100;
        }
        // la posicion queda entre el primer y el ultimo elemento
        x = Math.max(1, Math.min(x, lista.size()));
        BigDecimal res = lista.get(x - 1);
        return f.format(res);
    }

    private boolean esPar(int n) {
        if (n % 2 == 0) {
            return true;
        } else {
            return false;
        }

    }

}
