package de.garrodex.gw2workbench.model2;

import de.garrodex.gw2workbench.model.Category;
import de.garrodex.gw2workbench.model.Wallet;

/**
 * Model class for the wallet
 *
 */
public final class WalletState {

  /**
   * The amount can be replaced through setWalletData, while the currency stays fixed for the
   * object's life.
   */
  private Wallet.CurrencyAmount walletData;

  public final Category getCurrency() {
    return currency;
  }

  private final Category currency;

  /**
   * Constructor
   * @param walletData the actual amount
   * @param currency the currency
   */
  public WalletState(Wallet.CurrencyAmount walletData, Category currency) {
    this.walletData = walletData;
    this.currency = currency;
  }



  public final Wallet.CurrencyAmount getWalletData() {
    return this.walletData;
  }

  public final void setWalletData(Wallet.CurrencyAmount data) {
    this.walletData = data;
  }
}
