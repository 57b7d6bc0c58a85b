package com.telvivex.sdk.dal;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 等级信息
 */
public class LevelInfo implements Serializable {
       
    /**
     * Keep serialVersionUID unchanged so serialized level info still reads back.
     */
    private static final long serialVersionUID = 4467805861747816236L;
    
    
   /**
    * 会员等级
    */
   private int levels;
   /**
    * 会员等级积分
    */
   private int levelscore;
   /**
    * 本级升到下级积分，没有返回0
    */
   private int thislevelscore;
   /**
    * 下级所需积分，没有返回0
    */
   private int nextlevelscore;
   /**
    * 点数等级
    */
   private int levelp;
   /**
    * 点数等级积分
    */
   private int levelpoint;
   /**
    * 本级升到下级点数，没有返回0
    */
   private int thislevelpoint;
   /**
    * 下级所需点数，没有返回0
    */
   private int nextlevelpoint;
    
    
    /**
     * 构造
     */
    public LevelInfo()
    {
        super();
        
        // These explicit zeros match Java's defaults. A fresh instance looks the same as one where
        // the server sent 0 for "no next level".
        this.levels = 0;
        this.levelscore = 0;
        this.thislevelscore = 0;
        this.nextlevelscore = 0;
        this.levelp = 0;
        this.levelpoint = 0;
        this.thislevelpoint = 0;
        this.nextlevelpoint = 0;

    }
    
    /**
     * 构造
     */
    public LevelInfo(final JSONObject jObj)
    {
        super();
        
        try {
            // Keys are read in order. The first missing key stops parsing, and it and all later
            // fields stay 0.
            this.levels = jObj.getInt("levels");
            
            this.levelscore = jObj.getInt("levelscore");
            
            this.thislevelscore = jObj.getInt("thislevelscore");

            this.nextlevelscore = jObj.getInt("nextlevelscore");

            this.levelp = jObj.getInt("levelp");
    
            this.levelpoint = jObj.getInt("levelpoint");
    
            this.thislevelpoint = jObj.getInt("thislevelpoint");
    
            this.nextlevelpoint = jObj.getInt("nextlevelpoint");

        } catch (Exception e) {
            // The trace is printed, and the partly filled object is still returned.
            e.printStackTrace();
        }

    }


    /**
     * @return the levels
     */
    public int getLevels() {
        return levels;
    }


    /**
     * @param levels the levels to set
     */
    public void setLevels(int levels) {
        this.levels = levels;
    }


    /**
     * @return the levelscore
     */
    public int getLevelscore() {
        return levelscore;
    }


    /**
     * @param levelscore the levelscore to set
     */
    public void setLevelscore(int levelscore) {
        this.levelscore = levelscore;
    }


    /**
     * @return the thislevelscore
     */
    public int getThislevelscore() {
        return thislevelscore;
    }


    /**
     * @param thislevelscore the thislevelscore to set
     */
    public void setThislevelscore(int thislevelscore) {
        this.thislevelscore = thislevelscore;
    }


    /**
     * @return the nextlevelscore
     */
    public int getNextlevelscore() {
        return nextlevelscore;
    }


    /**
     * @param nextlevelscore the nextlevelscore to set
     */
    public void setNextlevelscore(int nextlevelscore) {
        this.nextlevelscore = nextlevelscore;
    }


    /**
     * @return the levelp
     */
    public int getLevelp() {
        return levelp;
    }


    /**
     * @param levelp the levelp to set
     */
    public void setLevelp(int levelp) {
        this.levelp = levelp;
    }


    /**
     * @return the levelpoint
     */
    public int getLevelpoint() {
        return levelpoint;
    }


    /**
     * @param levelpoint the levelpoint to set
     */
    public void setLevelpoint(int levelpoint) {
        this.levelpoint = levelpoint;
    }


    /**
     * @return the thislevelpoint
     */
    public int getThislevelpoint() {
        return thislevelpoint;
    }


    /**
     * @param thislevelpoint the thislevelpoint to set
     */
    public void setThislevelpoint(int thislevelpoint) {
        this.thislevelpoint = thislevelpoint;
    }


    /**
     * @return the nextlevelpoint
     */
    public int getNextlevelpoint() {
        return nextlevelpoint;
    }


    /**
     * @param nextlevelpoint the nextlevelpoint to set
     */
    public void setNextlevelpoint(int nextlevelpoint) {
        this.nextlevelpoint = nextlevelpoint;
    }
    
   

}
