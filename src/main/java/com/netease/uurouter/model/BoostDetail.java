/*
 * Packs measured delays and one loss rate into a nested JSON report with four sections. The
 * constructor maps its arguments by position. app_to_acc gets accToGateDelay and appToAccLoss.
 * acc_to_game gets accToGameDelay. app_to_console gets appToAccDelay and app_to_gateway gets
 * appToGateWayDelay, both with a loss of 0. Keep this mapping in mind when adding a measurement or
 * reordering parameters.
 */
package com.netease.uurouter.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BoostDetail {
    @Expose
    @SerializedName("app_to_acc")
    public AppToAccTestInfo appToAcc;

    @Expose
    @SerializedName("acc_to_game")
    public AccToGameTestInfo accToGame;

    @Expose
    @SerializedName("app_to_console")
    public AppToAccTestInfo appToConsole;

    @Expose
    @SerializedName("app_to_gateway")
    public AppToAccTestInfo appToGateway;

    public BoostDetail(int appToAccDelay, int appToGateWayDelay, int accToGateDelay, float appToAccLoss, int accToGameDelay) {
        this.appToAcc = new AppToAccTestInfo(accToGateDelay, appToAccLoss);
        this.accToGame = new AccToGameTestInfo(accToGameDelay);
        this.appToConsole = new AppToAccTestInfo(appToAccDelay, 0);
        this.appToGateway = new AppToAccTestInfo(appToGateWayDelay, 0);
    }

    /**
     * One shape shared by three sections. The loss value is stored exactly as the caller passes
     * it, with no scaling.
     */
    private static class AppToAccTestInfo {
        @Expose
        @SerializedName("delay")
        public int delay;

        @Expose
        @SerializedName("loss")
        public float loss;

        public AppToAccTestInfo(int delay, float loss) {
            this.delay = delay;
            this.loss = loss;
        }
    }

    private static class AccToGameTestInfo {
        @Expose
        @SerializedName("delay")
        public int delay;

        public AccToGameTestInfo(int delay) {
            this.delay = delay;
        }
    }
}
