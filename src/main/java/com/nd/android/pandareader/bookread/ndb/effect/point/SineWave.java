/*
 * Samples a sine wave of a given amplitude and period from a 50-step lookup table instead of
 * calling Math.sin per sample, shifting each argument by the stored phase.
 */
package com.nd.android.pandareader.bookread.ndb.effect.point;

public final class SineWave {

    public float   amplitude;
    public float   frequency;
    public float   period;
    public float   offset;
    public float   phase;
    
    private float[] table;
    public  int     sampleCount;

    public SineWave(float amplitude, float period, float initialPhase) {
        this.amplitude  = amplitude;
        this.frequency  = (float)(period / (2 * Math.PI));
        this.period     = period;
        this.offset     = 0.0f;
        this.phase      = initialPhase % period;
        sampleCount     = 50;
        
        buildTable();
    }

    private void buildTable() {
        // The table is built only in the constructor, with sampleCount+1 entries spanning one full
        // cycle; later changes to offset or sampleCount do not rebuild it.
        table = new float[sampleCount + 1];

        for (int cnt = 0; cnt < table.length; ++cnt)
            table[cnt] = (float) Math.sin((cnt * 2 * Math.PI) / sampleCount) + offset / amplitude;
    }

    public final float sample(float at) {
        while (at < 0)
            at += period;

        // Example: with period 100 and phase 10, at 15 gives pos 25 and index 12, so the result is
        // amplitude times the table entry for 12/50 of a cycle.
        float pos = (phase + at) % period;
        if (pos < 0)
            pos += period;
        int index = (int) (pos / period * sampleCount);

        return amplitude * table[index];
    }

}
