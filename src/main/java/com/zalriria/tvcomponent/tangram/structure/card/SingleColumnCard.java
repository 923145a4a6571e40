package com.zalriria.tvcomponent.tangram.structure.card;

import com.zalriria.tvcomponent.tangram.dataparser.concrete.Card;

/**
 * A card whose cells stand in one column.
 */
public class SingleColumnCard extends Card {
}
