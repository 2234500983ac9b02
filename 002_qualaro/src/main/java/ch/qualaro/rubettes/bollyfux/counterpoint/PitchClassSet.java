/*
 * Holds a set of pitch classes as a finite subset of the Z_n elements listed by a ChromaticCircle,
 * and keeps that circle so that copies, equality and hashing stay tied to it. Sets are built over
 * the circle's pitch class list, and members can be picked by index.
 */
package ch.qualaro.rubettes.bollyfux.counterpoint;

import ch.qualaro.set.FiniteSubset;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.rubato.math.module.ZnElement;

public class PitchClassSet extends FiniteSubset<ZnElement> {
    private ChromaticCircle chromaticCircle = null;

    public PitchClassSet(int chromaticGamutSize){
        this(ChromaticCircle.make(chromaticGamutSize));
    }

    @Override
    public PitchClassSet clone(){
        // The copy is built on the same ChromaticCircle object and is filled by adding each
        // element of this set.
        PitchClassSet clone = new PitchClassSet(getChromaticCircle());        
        for(ZnElement pitchClass : this)
            clone.add(pitchClass);
        return clone;
    }

    public PitchClassSet(ChromaticCircle chromaticCircle){
        // The circle's pitch class list serves as the ground set; the next constructor also
        // selects members from it by index.
        super(chromaticCircle.getPitchClassList());
        this.chromaticCircle = chromaticCircle;
    }

    public PitchClassSet(ChromaticCircle chromaticCircle, Collection<Integer> indexCollection){
        super(chromaticCircle.getPitchClassList(), indexCollection);
        this.chromaticCircle = chromaticCircle;
    }
    
    public ChromaticCircle getChromaticCircle(){
        return chromaticCircle;
    }

    @Override
    public String toString(){
        String string = "{";
        List<Integer> pitchClassValueList = new ArrayList<Integer>();
        for(ZnElement pitchClass : elementSet)
            pitchClassValueList.add(pitchClass.getValue());
        // Values are sorted so the text does not depend on iteration order, e.g. elements 7, 0, 4
        // print as {0,4,7}; a comma is added only once something follows the opening brace.
        Collections.sort(pitchClassValueList);
        for(Integer pitchClassValue : pitchClassValueList)
            string += (string.length() > 1 ? "," : "") + pitchClassValue; 
        string += "}";
        return string;
    }


    
    
        @Override
        public int hashCode() {
            final int prime = 31;
            // Mixes the subset hash with the circle hash, matching equals, which also compares
            // circles.
            int result = super.hashCode();
            result = prime * result
                    + ((chromaticCircle == null) ? 0 : chromaticCircle.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object object) {
            if(this == object) 
                return true;
            if (!(object instanceof PitchClassSet))
                return false;
            PitchClassSet pitchClassSet = (PitchClassSet)object;
            // Two sets with equal elements but unequal circles are not equal.
            boolean isEqual = getChromaticCircle().equals(pitchClassSet.getChromaticCircle()) && super.equals(pitchClassSet);
            return isEqual;
        }
    
    
}
