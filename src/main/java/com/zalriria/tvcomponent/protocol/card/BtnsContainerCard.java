package com.zalriria.tvcomponent.protocol.card;

import com.zalriria.tvcomponent.tangram.dataparser.concrete.Card;

/**
 * The protocol's card of buttons ("btns-container").
 */
public class BtnsContainerCard extends Card {
}
