/*
 * Maps a province spelling to its CPS name, falling back to "Unknown".
 */
package com.cyvonor.mfs.constant;

public enum PROVINCES{
    BALOCHISTAN("Balochistan", "Balochistan"),
    GLIGIT_BALTISTAN( "Gligit Baltistan", "Gligit Baltistan"),
    ISLAMABAD("Islamabad", "Islamabad"),
    ISLAMABAD_1("Islamabad", "ISLAMABAD"),
    KPK("KPK","Khyber Pakhtunkhwa"),
    KPK_1("KPK", "kpk"),
    PUNJAB("Punjab", "Punjab"),
    PUNJAB_1("Punjab", "punjab"),
    SINDH("Sindh", "Sindh"),
    SINDH_1("Sindh", "sindh"),
    UNKNOWN( "Unknown", "Unknown"),
    ;

    private String cpsValue;
    private String nadraValue;

    PROVINCES(String cpsValue, String nadraValue){
        this.cpsValue = cpsValue;
        this.nadraValue = nadraValue;
    }

    public String cpsValue(){
        return cpsValue;
    }

    public String nadraValue(){
        return nadraValue;
    }

    /**
     * Scans the constants in declaration order and returns the first cpsValue whose NADRA or CPS
     * spelling matches exactly, case included. For example, "kpk" hits KPK_1 and gives "KPK", and
     * "ISLAMABAD" gives "Islamabad". Null input yields "Unknown", and so does "SINDH" because no
     * spelling matches it.
     */
    public static String getCpsProvinceName(String nadraValue){

        if(nadraValue == null) return PROVINCES.UNKNOWN.cpsValue;

        for(PROVINCES province : PROVINCES.values()){
            if(province.nadraValue.contentEquals(nadraValue)){
                return province.cpsValue;
            }
            else if(province.cpsValue.contentEquals(nadraValue)){
                return province.cpsValue;
            }
        }
        return PROVINCES.UNKNOWN.cpsValue;
    }

}
