/*
 * Holds one snapshot of an account's holdings: an index of Item2 objects keyed by int, the bank,
 * material storage, shared inventory entries and the characters. The constructor sets each field
 * once, and the getters only read them back. The lists and the SparseArray are kept as the
 * references passed in, so changes made by a caller are seen through this object too.
 */
package de.garrodex.gw2workbench.model2;

import android.util.SparseArray;

import de.garrodex.gw2workbench.model.AccountMaterial;
import de.garrodex.gw2workbench.model.Bank;
import de.garrodex.gw2workbench.model.Character;
import de.garrodex.gw2workbench.model.Item2;
import de.garrodex.gw2workbench.model.ItemCount;

import java.util.List;

public class AccountInventory {
	/**
	 * Maps an int key to its Item2; getAllItemIndex returns this same instance.
	 */
	private SparseArray<Item2> allItemIndex;
	private Bank bank;
	private AccountMaterial materials;
	private List<ItemCount> sharedInventory;
	private List<Character> characters;

	public AccountInventory(SparseArray<Item2> allItemIndex, Bank bank, AccountMaterial materials, List<ItemCount> sharedInventory, List<Character> characters) {
		this.allItemIndex = allItemIndex;
		this.bank = bank;
		this.materials = materials;
		this.sharedInventory = sharedInventory;
		this.characters = characters;
	}


	public SparseArray<Item2> getAllItemIndex() {
		return allItemIndex;
	}

	public Bank getBank() {
		return bank;
	}

	public List<Character> getCharacters() {
		return characters;
	}

	public AccountMaterial getMaterials() {
		return materials;
	}

	public List<ItemCount> getSharedInventory() {
		return sharedInventory;
	}
}
